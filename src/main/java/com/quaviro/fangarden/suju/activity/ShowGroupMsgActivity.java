/*
 * Shows one group message read-only: the sender's avatar, nick and content, taken from the
 * UserShortInfo passed under SEND_DATA. The back button finishes the screen.
 */
package com.quaviro.fangarden.suju.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.fangarden.activity.BaseFragmentActivity;
import com.quaviro.fangarden.suju.R;
import com.quaviro.starapp.controller.FileController;
import com.quaviro.starapp.entity.UserShortInfo;
import com.quaviro.tools.utils.ViewUtils;

/**
 * @ClassName: ShowGroupMsgActivity
 * @Description: 查看群发信息页面
 */
public class ShowGroupMsgActivity extends BaseFragmentActivity {

    /**
     * Intent extra key. The caller puts a serializable UserShortInfo under it.
     */
    public static final String SEND_DATA = "send_data";


    @Override
    protected void initialize(Bundle saved) {
        setContentView(R.layout.act_seng_msg_show);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), ShowGroupMsgActivity.this);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.GONE);
        ViewUtils.setBackgroud(findViewById(R.id.iv_title_mid), R.drawable.title_group_msg);

        TextView contentView = findViewById(R.id.et_info_content);
        TextView nickView = findViewById(R.id.tv_person_nick);

        if (getIntent() != null) {

            // This screen expects a UserShortInfo under SEND_DATA, and the lines below read it
            // directly.
            UserShortInfo info = (UserShortInfo) getIntent().getSerializableExtra(SEND_DATA);

            ImageView avatar = findViewById(R.id.iv_person_avatar);
            // The avatar is loaded from the info's avatar value through FileController, using mode
            // 2.
            FileController.getInstance().loadImage(avatar, info.getAvatar(), 2);

            contentView.setText(info.getContent());
            nickView.setText(info.getNick());

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left: {
                finish();
                break;
            }

            default: {
                break;
            }
        }
    }
}
