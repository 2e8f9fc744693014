// Stand-in for the Meiqia chat SDK (a chat service): holds the unread messages in memory.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.ArrayList;
import java.util.List;

public class MQManager {

    private static MQManager instance;

    private final List<MQMessage> unread = new ArrayList<>();

    private MQManager() {
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    /** Answers at once with a copy of the unread messages (none at first). */
    public void getUnreadMessages(OnGetMessageListCallback callback) {
        callback.onSuccess(new ArrayList<>(unread));
    }

    /** Stands for a message from the service arriving while the user is away. */
    public void addUnreadMessage(MQMessage message) {
        unread.add(message);
    }
}
