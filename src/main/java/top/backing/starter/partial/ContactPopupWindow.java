/*
 * A bottom popup with three buttons, each of which dismisses it first. Chat is handed to the
 * subclass's onChatClick, call dials the service_tel string resource, and cancel only closes the
 * popup.
 */
package top.backing.starter.partial;

import android.content.Context;
import android.view.View;

import top.backing.listener.NoRepeatClickListener;
import top.backing.starter.R;
import top.backing.util.Caller;

/**
 * Bottom sheet to reach the agent: online chat (the page says how), a phone call, or cancel.
 */
public abstract class ContactPopupWindow extends BasePopupWindow {

    public ContactPopupWindow(Context context) {
        super(context, R.layout.popup_contact);
    }

    @Override
    protected void initView() {
        contentView.findViewById(R.id.btn_chat).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                // The popup is dismissed before the callback, so it is already closed whatever
                // onChatClick then opens.
                dismiss();
                onChatClick();
            }
        });
        contentView.findViewById(R.id.btn_call).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                dismiss();
                // The number comes from the service_tel resource, so it changes without touching
                // this code.
                Caller.dial(context, context.getString(R.string.service_tel));
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Subclasses decide what chat does. It always runs after the popup has been dismissed.
     */
    protected abstract void onChatClick();
}
