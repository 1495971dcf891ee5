package com.selritro.busniess.message.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.base.business.app.base.BaseActivity;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.message.cache.ReadMessageCache;
import com.selritro.busniess.message.view.fragment.SystemMessageFragment;
import com.selritro.common.view.widget.TitleBar;

/**
 * Hosts the system message list and clears the unread state whenever it opens.
 */
public class MessageActivity extends BaseActivity {

    private TitleBar titleBar;

    //系统消息
    private SystemMessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        initTitleBar();
        // Runs on every onCreate, so just opening this page saves the read ids and zeroes the
        // count, including after recreation.
        clearUnread();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.m7);
        titleBar.setTitelText("消息");
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                MessageActivity.this.finish();
            }
        });

		//默认展示系统消息
		FragmentTransaction fragmentStransaction = getSupportFragmentManager().beginTransaction();
		messageFragment = SystemMessageFragment.newInstance();
		// replace leaves one fragment in the container. commit is asynchronous, so the fragment's
		// views exist only once the transaction runs.
		fragmentStransaction.replace(R.id.gp, messageFragment);
		fragmentStransaction.commit();
    }

   private void clearUnread() {
        ReadMessageCache.getInstance().saveReadState();
    }

}
