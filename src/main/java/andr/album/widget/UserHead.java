/*
 * A header widget that inflates widget_user_head into itself and keeps references to the avatar,
 * two flag icons, three title/value columns, the name, the message badge and the follow button, so
 * callers can fill them in and attach listeners. The text and listener setters skip null
 * arguments, so a call only changes what it is given. setRelationship takes a numeric code,
 * chooses the follow button's text and background from it, and keeps the code. setItemInnerPadding
 * reads measured heights to set the head wrapper's top padding from a background height.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.utils.Graphic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UserHead extends LinearLayout {
    /**
     * Public so callers can change text or listeners directly, without going through setItem's
     * null checks.
     */
    public TextView leftValue, leftTitle;
    public LinearLayout wrapLeft;
    public LinearLayout wrapMiddle;
    public TextView middleValue, middleTitle;
    public LinearLayout wrapRight;
    public TextView rightValue, rightTitle;
    public TextView name;
    public LinearLayout wrapName;
    public LinearLayout wrapMsg;
    public TextView msgCount;
    private RoundAngleImageView headIcon;
    public ImageView msgIcon;
    public TextView follow;
    /**
     * Last code passed to setRelationship; 0 until it is first called.
     */
    private int mRelationship;
    private RoundAngleImageView headIconBg;

    private LinearLayout wrapFlag;
    private ImageView flagLeft, flagRight;
    private FrameLayout wrap;

    public UserHead(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as the root attaches the layout's views to this LinearLayout, which is
     * why the lookups below can call this.findViewById.
     */
    public UserHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_user_head, this);
        wrapFlag = (LinearLayout) findViewById(R.id.wrap_flag);
        flagLeft = (ImageView) findViewById(R.id.user_flag_left);
        flagRight = (ImageView) findViewById(R.id.user_flag_right);
        wrap = (FrameLayout) findViewById(R.id.wrap_head);

        headIconBg = (RoundAngleImageView) findViewById(R.id.head_icon_bg);
        headIcon = (RoundAngleImageView) findViewById(R.id.head_icon);

        wrapLeft = (LinearLayout) findViewById(R.id.wrap_left);
        leftTitle = (TextView) findViewById(R.id.left_title);
        leftValue = (TextView) findViewById(R.id.left_value);

        wrapMiddle = (LinearLayout) findViewById(R.id.wrap_middle);
        middleTitle = (TextView) findViewById(R.id.middle_title);
        middleValue = (TextView) findViewById(R.id.middle_value);

        wrapRight = (LinearLayout) findViewById(R.id.wrap_right);
        rightTitle = (TextView) findViewById(R.id.right_title);
        rightValue = (TextView) findViewById(R.id.right_value);

        wrapName = (LinearLayout) findViewById(R.id.wrap_name);
        name = (TextView) findViewById(R.id.name);

        wrapMsg = (LinearLayout) findViewById(R.id.wrap_msg);
        msgIcon = (ImageView) findViewById(R.id.msg_icon);
        msgCount = (TextView) findViewById(R.id.msg_count);
        follow = (TextView) findViewById(R.id.follow);

    }

    /**
     * A null argument leaves that view's current text unchanged; pass "" to blank it instead.
     */
    public void setItem(String strName, String strLeftTitle, String strLeftValue, String strMiddleTitle,
                        String strMiddleValue, String strRightTitle, String strRightValue) {
        if (strLeftTitle != null) leftTitle.setText(strLeftTitle);
        if (strLeftValue != null) leftValue.setText(strLeftValue);
        if (strMiddleTitle != null) middleTitle.setText(strMiddleTitle);
        if (strMiddleValue != null) middleValue.setText(strMiddleValue);
        if (strRightTitle != null) rightTitle.setText(strRightTitle);
        if (strRightValue != null) rightValue.setText(strRightValue);
        if (strName != null) name.setText(strName);
    }

    /**
     * bgHeight is a pixel height. top = bgHeight - wrap height, minus the
     * flag height when hasFlag is set. For example, 300 - 120 - 40 gives 140. The result goes
     * negative when bgHeight is smaller than those heights.
     */
    public void setItemInnerPadding(int bgHeight, boolean hasFlag) {
        // Each view is passed to Graphic.measureView before its getMeasuredHeight is read below.
        Graphic.measureView(wrapFlag);
        Graphic.measureView(flagLeft);
        Graphic.measureView(wrap);
        Graphic.measureView(wrapName);
        int top = bgHeight - wrap.getMeasuredHeight();
        if (hasFlag) {
            top -= flagLeft.getMeasuredHeight();
        }
        // Only the top padding comes from the computation; left, right and bottom are reset to 0
        // on every call.
        this.setItemInnerPadding(0, top, 0, 0);
    }

    public void setItemInnerPadding(int left, int top, int right, int bottom) {
        wrap.setPadding(left, top, right, bottom);
    }

    /**
     * Measures the name row on each call rather than reading a cached height.
     */
    public int getNameHeight() {
        Graphic.measureView(wrapName);
        return wrapName.getMeasuredHeight();
    }

    /**
     * A negative icon hides the flag. Zero shows it and keeps its current image. A positive icon
     * also loads that resource. For example, -1 gives GONE, and 0 shows the flag with no image
     * change. A null listener keeps any listener set earlier.
     */
    public void setItemFlagLeft(int icon, OnClickListener listener) {
        if ( icon < 0 ) { flagLeft.setVisibility(GONE); }
        if ( icon >= 0 ) { flagLeft.setVisibility(VISIBLE); }
        if ( icon > 0 ) { flagLeft.setImageResource(icon); }
        if ( listener != null ) { flagLeft.setOnClickListener(listener); }
    }

    public ImageView getItemFlagLeft() {
        return flagLeft;
    }

    /**
     * Follows the same icon and listener rules as setItemFlagLeft, applied to the right flag.
     */
    public void setItemFlagRight(int icon, OnClickListener listener) {
        if ( icon < 0 ) { flagRight.setVisibility(GONE); }
        if ( icon >= 0 ) { flagRight.setVisibility(VISIBLE); }
        if ( icon > 0 ) { flagRight.setImageResource(icon); }
        if ( listener != null ) { flagRight.setOnClickListener(listener); }
    }

    public ImageView getItemFlagRight() {
        return flagRight;
    }

    public ImageView getHeadIcon() {
        return headIcon;
    }


    /**
     * Negative counts are clamped to 0, so -3 shows "0". Every call makes the badge visible, and
     * nothing in this class hides it again. A null listener keeps the earlier one.
     */
    public void setItemMsg(int count, OnClickListener listener) {
        if (count < 0) {
            count = 0;
        }
        msgCount.setText(count + "");
        if (listener != null) {
            wrapMsg.setOnClickListener(listener);
        }
        wrapMsg.setVisibility(View.VISIBLE);
    }

    /**
     * The code is also stored as the follow view's tag, so a click handler can read it from the
     * view. Codes -1 and 2 show "+关注" with the follow background. Codes 1 and 3 show "-关注" with
     * the disfollow background. Code 0 hides the button.
     */
    public void setRelationship(int relationship) {
        mRelationship = relationship;
        follow.setTag(relationship);
        switch (relationship) {
            case -1:
                follow.setText("+关注");
                follow.setBackgroundResource(R.drawable.bg_btn_follow);
                follow.setVisibility(VISIBLE);
                break;
            case 1:
                follow.setText("-关注");
                follow.setBackgroundResource(R.drawable.bg_btn_disfollow);
                follow.setVisibility(VISIBLE);
                break;
            case 2:
                follow.setText("+关注");
                follow.setBackgroundResource(R.drawable.bg_btn_follow);
                follow.setVisibility(VISIBLE);
                break;
            case 3:
                follow.setText("-关注");
                follow.setBackgroundResource(R.drawable.bg_btn_disfollow);
                follow.setVisibility(VISIBLE);
                break;
            case 0:
                follow.setVisibility(GONE);
                break;
            // Any other code leaves the button's text, background and visibility as they were, but
            // mRelationship and the tag still change.
            default:
                break;
        }
    }

    public int getRelationship() {
        return mRelationship;
    }

    /**
     * The parameter headIcon shadows the field, hence this.headIcon. Null arguments keep any
     * listener already set. Note that reward is attached to the name text, not to a column.
     */
    public void setItemListener(OnClickListener headIcon, OnClickListener zan, OnClickListener pinglun,
                                OnClickListener share, OnClickListener reward) {
        if (headIcon != null) {
            this.headIcon.setOnClickListener(headIcon);
        }
        if (zan != null) {
            wrapLeft.setOnClickListener(zan);
        }
        if (pinglun != null) {
            wrapMiddle.setOnClickListener(pinglun);
        }
        if (share != null) {
            wrapRight.setOnClickListener(share);
        }
        if (reward != null) {
            name.setOnClickListener(reward);
        }
    }

    /**
     * Unlike the other setters, this passes null through, and a null argument removes the follow
     * button's click listener.
     */
    public void setRelationShipListener(OnClickListener l) {
        follow.setOnClickListener(l);
    }
}
