/*
 * Builds a configurable row view by inflating a fixed layout and holding references to its head,
 * title, summary, middle and tail child views, each fetched once in the constructor. Most setters
 * show a child and fill it, where a positive resource id means "show this image"; for the middle
 * and tail images, ids of 0 or less hide the view. Clicks are handled either per child, chosen by
 * the POSITION_ constants with a tag the listener can read back through getTag, or for the whole
 * row through the wrapper. The tail summaries can act as a two-way choice styled by
 * setItemTailSummaryRaido, which needs both summaries visible, so setItemTailSummary must show
 * them first. Padding starts at 10dp on each side, and setItemPadding adds to it.
 */
package andr.album.widget;

import andr.album.R;
import andr.album.utils.Graphic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TtlSmryImg extends LinearLayout {
    //Item的位置定义
    public static final int POSITION_HEAD_ICON = 1;             //Item的头部图标位置
    /**
     * No position 2 is defined, and setItemListener ignores any value other than these four.
     */
    public static final int POSITION_MIDDLE_ICON = 3;           //Item的中部图标位置
    public static final int POSITION_TAIL_SUMMARY_LEFT = 4;     //Item的后部摘要左位置
    public static final int POSITION_TAIL_SUMMARY_RIGHT = 5;    //Item的后部摘要右位置

    public static final int TAG_MODE_DEFAULT = 0;
    public static final int TAG_MODE_ONE = 1;
    public static final int TAG_MODE_TWO = 2;
    public static final int TAG_MODE_THREE = 3;

    private LinearLayout wrap;              //整个Item外层包装布局

    private int itemTag;

    private RoundAngleImageView headIcon;     //头部圆角矩形图片
    private ImageView headLogo;            //头部图标
    private TextView title;                 //标题
    private TextView summaryBottom;         //标题下摘要
    private TextView summaryRight;          //标题右摘要

    private TextView tailText;              //尾部文字
    private TextView tailSummaryLeft;       //尾部摘要左
    private TextView tailSummaryRight;      //尾部摘要右
    private ImageView middleLogo;           //中部logo
    private ImageView middleIcon;           //中部图标
    private ImageView tailImage;            //后部图标

    public TtlSmryImg(Context context) {
        this(context, null);
    }

    public TtlSmryImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_text_text_image, this);

        wrap = (LinearLayout) findViewById(R.id.wrap);
        headLogo = (ImageView) findViewById(R.id.head_logo);
        // The layout's head_icon must be a RoundAngleImageView, or this cast throws
        // ClassCastException.
        headIcon = (RoundAngleImageView) findViewById(R.id.head_icon);
        title = (TextView) findViewById(R.id.title);
        summaryBottom = (TextView) findViewById(R.id.summary_bottom);
        summaryRight = (TextView) findViewById(R.id.summary_right);

        tailText = (TextView) findViewById(R.id.tail_text);
        tailSummaryLeft = (TextView) findViewById(R.id.tail_summary_left);
        tailSummaryRight = (TextView) findViewById(R.id.tail_summary_right);
        middleLogo = (ImageView) findViewById(R.id.middle_logo);
        middleIcon = (ImageView) findViewById(R.id.middle_icon);
        tailImage = (ImageView) findViewById(R.id.tail_image);

        // Converting from 10dp makes the inner padding scale with screen density. setItemPadding
        // later adds to these values rather than replacing them.
        int offset = Graphic.dp2px(getContext(),10.0F);
        wrap.setPadding(offset,offset,offset,offset);
    }

    ////////////////////////////////////////////公共方法///////////////////////////////////////////////////////
    /**
     * 设置默认TtlSmryImg信息
     * @param title 标题
     * @param summaryBottom 标题下摘要
     * @param summaryRight 标题右摘要
     */
    public void setItem(String title, String summaryBottom, String summaryRight){
        // A null title becomes empty text, which clears any earlier title.
        if(title == null){
            title = "";
        }
        this.title.setText(title);

        // A null summary leaves its view as it was, so a summary shown by an earlier call stays
        // shown; passing null does not hide it.
        if(summaryBottom != null){
            this.summaryBottom.setVisibility(View.VISIBLE);
            this.summaryBottom.setText(summaryBottom);
        }

        if(summaryRight != null){
            this.summaryRight.setVisibility(View.VISIBLE);
            this.summaryRight.setText(summaryRight);
        }
    }

    /**
     * 设置item中某处点击事件
     *
     * @param item         位置
     * @param itemTag      点击事件中onClick的View中getTag的值
     * @param onClickListener 点击事件
     */
    public void setItemListener(int item, Object itemTag, OnClickListener onClickListener) {
        // Each case stores the tag on the same child that receives the listener, so one shared
        // listener can tell rows apart through view.getTag(). A null listener or an unknown
        // position changes nothing and leaves any previous listener and tag in place.
        switch (item) {
            case TtlSmryImg.POSITION_HEAD_ICON:
                if(onClickListener!=null){
                    headIcon.setTag(itemTag);
                    headIcon.setOnClickListener(onClickListener);
                }
                break;
            case TtlSmryImg.POSITION_MIDDLE_ICON:
                if(onClickListener!=null){
                    middleIcon.setTag(itemTag);
                    middleIcon.setOnClickListener(onClickListener);
                }
                break;
            case TtlSmryImg.POSITION_TAIL_SUMMARY_LEFT:
                if(onClickListener!=null){
                    tailSummaryLeft.setTag(itemTag);
                    tailSummaryLeft.setOnClickListener(onClickListener);
                }
                break;
            case TtlSmryImg.POSITION_TAIL_SUMMARY_RIGHT:
                if(onClickListener!=null){
                    tailSummaryRight.setTag(itemTag);
                    tailSummaryRight.setOnClickListener(onClickListener);
                }
                break;
        }
    }



    ////////////////////////////////////////////HEAD POSITION////////////////////////////////////////////////////
    public void setItemHeadLogoVisible(){
        headLogo.setVisibility(VISIBLE);
    }

    public void setItemHeadLogo(int resid){
        // Ids of 0 or less are ignored and the logo's visibility stays unchanged, unlike
        // setItemMiddleLogo, which hides its view for such ids.
        if(resid > 0){
            headLogo.setVisibility(View.VISIBLE);
            headLogo.setImageResource(resid);
        }

    }

    public void setItemHeadIconVisible(){
        headIcon.setVisibility(VISIBLE);
    }

    public void setItemHeadIcon(int resid){
        // Same rule as setItemHeadLogo: an id of 0 or less does nothing.
        if(resid > 0){
            headIcon.setVisibility(View.VISIBLE);
            headIcon.setImageResource(resid);
        }
    }

    /**
     * The view is always shown, even when the string is null.
     */
    public void setItemSummaryRight(String summary){
        summaryRight.setVisibility(View.VISIBLE);
        summaryRight.setText(summary);
    }

    public void setItemSummaryBottom(String summary){
        summaryBottom.setVisibility(View.VISIBLE);
        summaryBottom.setText(summary);
    }
    ////////////////////////////////////////////TAIL POSITION////////////////////////////////////////////////////
    public void setItemTailText(String text){
        tailText.setVisibility(VISIBLE);
        tailText.setText(text);
    }

    /**
     * Only the color changes; the tail text's visibility stays as setItemTailText left it.
     */
    public void setItemTailTextColor(int color){
        tailText.setTextColor(color);
    }

    public void setItemTailSummary(String leftSummary, String rightSummary){
        // Unlike setItem's summaries, a null side is hidden here. The visibility set here decides
        // whether setItemTailSummaryRaido has any effect.
        if(leftSummary !=null){
            tailSummaryLeft.setVisibility(View.VISIBLE);
            tailSummaryLeft.setText(leftSummary);
        }else{
            tailSummaryLeft.setVisibility(View.GONE);
        }

        if(rightSummary !=null){
            tailSummaryRight.setVisibility(View.VISIBLE);
            tailSummaryRight.setText(rightSummary);
        }else{
            tailSummaryRight.setVisibility(View.GONE);
        }

    }

    public void setItemTailSummaryBg(int position,int resid){
       // Position 0 is the left summary and 1 is the right; any other value is ignored.
       switch(position){
           case 0:
               tailSummaryLeft.setBackgroundResource(resid);
               break;
           case 1:
               tailSummaryRight.setBackgroundResource(resid);
               break;
       }
    }

    public void setItemTailSummaryColor(int position,int color){
        switch(position){
            case 0:
                tailSummaryLeft.setTextColor(color);
                break;
            case 1:
                tailSummaryRight.setTextColor(color);
                break;
        }
    }

    /**
     * 设置尾部摘要单选模式
     * @param position 选中的内容
     *                 0 左边
     *                 1 右边
     *                 -1 取消选中效果
     */
    public void setItemTailSummaryRaido(int position){
        // If either side is hidden, the method returns without changing anything, so the radio
        // styling only applies when both summaries are shown.
        if(tailSummaryLeft.getVisibility() == GONE ||tailSummaryRight.getVisibility() == GONE){
            return;
        }

        // The chosen side gets the bg_gender drawable and the other side gets a transparent color,
        // so only one side looks selected. For example, 1 clears the left and marks the right.
        // Values other than 0, 1 and -1 do nothing.
        switch(position){
            case 0:
                tailSummaryLeft.setBackgroundResource(R.drawable.bg_gender);
                tailSummaryRight.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                tailSummaryLeft.setBackgroundColor(getResources().getColor(R.color.transparent));
                tailSummaryRight.setBackgroundResource(R.drawable.bg_gender);
                break;
            case -1:
                tailSummaryLeft.setBackgroundColor(getResources().getColor(R.color.transparent));
                tailSummaryRight.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
        }
    }

    ////////////////////////////////////////IMAGEVIEW POSITION//////////////////////////////////////////////////

    public void setItemMiddleLogo(int resid){
        // A positive id shows the image, and 0 or less hides the logo.
        if(resid > 0){
            middleLogo.setVisibility(View.VISIBLE);
            middleLogo.setImageResource(resid);
        }else{
            middleLogo.setVisibility(View.GONE);
        }
    }

    public void setItemMiddleIcon(int resid){
        if(resid > 0){
            middleIcon.setVisibility(View.VISIBLE);
            middleIcon.setImageResource(resid);
        }else{
            middleIcon.setVisibility(View.GONE);
        }
    }

    public void setItemTailImage(int resid){
        if(resid > 0){
            tailImage.setVisibility(View.VISIBLE);
            tailImage.setImageResource(resid);
        }else{
            tailImage.setVisibility(View.GONE);
        }
    }

    public void setItemListener(OnClickListener onClickListener){
        // This listener is on the whole wrapper and is separate from the per-child listeners set
        // by the other overload.
        wrap.setOnClickListener(onClickListener);
    }

    public void setItemBg(int resid){
        wrap.setBackgroundResource(resid);
    }

    /**
     * Each getter makes its view visible before returning it, so fetching a view to load an image
     * into it also reveals that view.
     */
    public ImageView getHeadLogoImageView(){
        headLogo.setVisibility(View.VISIBLE);
        return headLogo;
    }

    public ImageView getHeadIconImageView(){
        headIcon.setVisibility(View.VISIBLE);
        return headIcon;
    }

    public ImageView getMiddleLogoImageView(){
        middleLogo.setVisibility(View.VISIBLE);
        return middleLogo;
    }

    public ImageView getMiddleIconImageView(){
        middleIcon.setVisibility(View.VISIBLE);
        return middleIcon;
    }

    public ImageView getTailImageView(){
        tailImage.setVisibility(View.VISIBLE);
        return tailImage;
    }

    public void setItemPadding(int left,int top,int right,int bottom){
        // The arguments are added to the current padding rather than replacing it. With 20px
        // already on each side, setItemPadding(5, 0, 5, 0) leaves 25, 20, 25, 20, and calling it
        // twice adds twice.
        int paddingLeft = wrap.getPaddingLeft()+left;
        int paddingTop = wrap.getPaddingTop()+top;
        int paddingRight = wrap.getPaddingRight()+right;
        int paddingBottom = wrap.getPaddingBottom()+bottom;

    wrap.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
    }
}
