package top.backing.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.io.Serializable;

import top.backing.starter.R;

/**
 * An activity with a title bar (back, page name, optional menu text) above the layout of
 * bindLayout(). Extras are read in getParams() before any view exists.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity that;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
        // getPageName() and the views may depend on what getParams() reads, so it runs first.
        getParams(getIntent());

        setContentView(R.layout.base_activity);
        getLayoutInflater().inflate(bindLayout(), (ViewGroup) findViewById(R.id.base_content), true);

        findViewById(R.id.base_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.base_title)).setText(getPageName());

        TextView menu = findViewById(R.id.base_menu);
        String menuText = getMenuText();
        if (menuText != null) {
            menu.setText(menuText);
            menu.setVisibility(View.VISIBLE);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuPressed();
                }
            });
        }

        ButterKnife.bind(this);
        initEvent();
    }

    protected abstract int bindLayout();

    protected void getParams(Intent intent) {
    }

    protected abstract void initEvent();

    /**
     * The title bar text; null leaves it empty.
     */
    protected CharSequence getPageName() {
        return null;
    }

    /**
     * The title bar's text button; null hides it.
     */
    protected String getMenuText() {
        return null;
    }

    protected void onMenuPressed() {
    }

    protected void to(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    protected void to(Class<?> clz, Serializable data) {
        Intent intent = new Intent(this, clz);
        intent.putExtra("PARAMS_DATA", data);
        startActivity(intent);
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
