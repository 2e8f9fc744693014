package top.backing.starter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.backing.starter.index.IndexFragment;
import top.backing.starter.index.SelectedQueryEvent;
import top.backing.starter.mall.MallListFragment;
import top.backing.starter.map.MapFragment;
import top.backing.starter.service.ServiceFragment;

/**
 * The launcher: four tab fragments, all added at start (hidden but the current one) so that each
 * one's EventBus subscribers are registered, over a bottom bar of four tabs.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int[] TABS = {R.id.tab_home, R.id.tab_mall, R.id.tab_map, R.id.tab_service};

    private final Fragment[] fragments = new Fragment[TABS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);

        // After a restart the fragment manager has brought the tabs back: find them by tag.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment[] created = {new IndexFragment(), new MallListFragment(), new MapFragment(), new ServiceFragment()};
        for (int i = 0; i < TABS.length; i++) {
            fragments[i] = manager.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = created[i];
                transaction.add(R.id.container, created[i], "tab" + i);
            }
            findViewById(TABS[i]).setOnClickListener(this);
        }
        transaction.commit();
        showTab(0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            if (i == page) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            findViewById(TABS[i]).setSelected(i == page);
        }
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChange(PageChangeEvent event) {
        showTab(event.getPage());
    }

    /**
     * The home quick search: the mall list tab applies the query itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuery(SelectedQueryEvent event) {
        showTab(1);
    }

    /**
     * A subscriber with a higher priority (the home tab's open drop-down) may cancel the event.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new BackPressedEvent());
    }

    @Subscribe
    public void onBackPressedEvent(BackPressedEvent event) {
        super.onBackPressed();
    }
}
