/*
 * A list row for one user, showing an icon, the name with styling for a suspension marker, a
 * verified icon, a gender icon and the screen id. setUser does nothing when passed null, leaving
 * any earlier binding in place. Checkable is implemented by delegating to the row's checkbox, and
 * setSelectionMode swaps that checkbox with the right-hand icon.
 */
package jp.norrato.product.otama.mypage.list;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.OtamaEnum;
import jp.norrato.product.otama.api.model.User;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.view.MyLinearLayout;

public class UserListCell extends MyLinearLayout implements Checkable {

    protected RoundedImageView iconView;
    protected TextView nameText;
    protected ImageView genderIcon;
    protected TextView screenIdText;
    protected CheckBox checkBox;
    protected ImageView rightIconView;

    /**
     * Both constructors call init, so the child views exist as soon as the cell is built.
     */
    public UserListCell(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UserListCell(final Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.user_list_cell, this);
        this.iconView = (RoundedImageView)this.findViewById(R.id.user_list_cell_user_icon);
        this.nameText = (TextView)this.findViewById(R.id.user_list_cell_user_name);
        this.screenIdText = (TextView)this.findViewById(R.id.user_list_cell_screen_id);
        this.genderIcon = (ImageView)this.findViewById(R.id.user_list_cell_gender);
        this.checkBox = (CheckBox) this.findViewById(R.id.user_list_cell_check_box);
        this.rightIconView = (ImageView)this.findViewById(R.id.user_list_cell_right_icon);
    }

    public void setUser(final User user) {
        if (user != null) {
            final String iconUrl = user.getIconUrl();
            this.iconView.setTag(iconUrl);
            OtamaApplication.loadImage(iconUrl, this.iconView, R.drawable.user_default_icon, R.drawable.user_default_icon);

            // アカウント停止文字設定
            final String name = user.getName();
            // A null name becomes an empty string, so the text view is still set.
            final SpannableString message = new SpannableString(name != null ? name : "");
            // When the name contains the suspension marker, colour and size spans are applied to
            // the name's opening characters, as many as the marker has.
            if (name != null && name.contains("（アカウント停止）")) {
                message.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7344")),
                                0,
                                "（アカウント停止）".length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 文字サイズ変更
                final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.otama_text_size_20px));
                message.setSpan(sizeSpan,
                                0,
                                "（アカウント停止）".length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            this.nameText.setText(message);
            // The verified icon is added for verified users and cleared for everyone else.
            if (user.isVerified()) {
                // 認証ずみユーザにはアイコンをつける
                AppUtils.setCompoundDrawables(this.getContext() , this.nameText, 0, 0, R.drawable.verified_user_icon, 0);
            } else {
                // The drawable is cleared because setUser may be called again on the same cell.
                // Without this, a verified icon from a previous user would stay.
                this.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // 性別のバインド
            if (user.isShowGender()) {
                this.genderIcon.setVisibility(View.VISIBLE);
                if (user.getGender() == OtamaEnum.UserGender.GENDER_MEN) {
                    this.genderIcon.setImageResource(R.drawable.user_gender_male_small);
                } else if (user.getGender() == OtamaEnum.UserGender.GENDER_WOMEN) {
                    this.genderIcon.setImageResource(R.drawable.user_gender_female_small);
                } else {
                    this.genderIcon.setVisibility(View.GONE);
                }
            } else {
                this.genderIcon.setVisibility(View.GONE);
            }

            // ID
            this.screenIdText.setText(this.getContext().getResources().getString(R.string.screen_id, user.getScreenId()));
        }
    }

    /**
     * In selection mode the checkbox replaces the right-hand icon, and outside it the reverse.
     */
    public final void setSelectionMode(final boolean selectionMode) {
        if (selectionMode) {
            this.checkBox.setVisibility(View.VISIBLE);
            this.rightIconView.setVisibility(View.GONE);
        } else {
        	this.checkBox.setVisibility(View.GONE);
        	this.rightIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The checked state lives only in the checkbox. The cell keeps no flag of its own.
        this.checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    @Override
    public void toggle() {
        this.checkBox.toggle();
    }
}
