package top.backing.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A fragment whose layout is bindLayoutId(), bound with ButterKnife, then set up in initView().
 * It is on the EventBus from onCreate to onDestroy when it has @Subscribe methods.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    /**
     * The inflated layout, for BaseListFragment: getView() is still null during initView().
     */
    View rootView;

    private Unbinder unbinder;
    private boolean registered;

    protected abstract int bindLayoutId();

    protected abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses to register a class without subscriber methods.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                EventBus.getDefault().register(this);
                registered = true;
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(bindLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    /**
     * The views stay bound until here, after the subclass's own onDestroy has used them.
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        super.onDestroy();
    }

    protected void to(Class<?> clz) {
        startActivity(new Intent(context, clz));
    }

    protected void to(Class<?> clz, Serializable data) {
        Intent intent = new Intent(context, clz);
        intent.putExtra("PARAMS_DATA", data);
        startActivity(intent);
    }

    protected void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
