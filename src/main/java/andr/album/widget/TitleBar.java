/*
 * Inflates a title bar layout into this view and finds its wrapper, title text, two icon slots and
 * one text slot once, in the constructor. setItem fills the slots and uses the sign of each
 * resource id to hide an icon, keep its current image or replace it. setItemRightImage only swaps
 * the third slot's image. setItemListener attaches clicks, and if the first slot has no listener
 * it finishes a given Activity instead.
 */
package andr.album.widget;

import andr.album.R;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private FrameLayout wrap;

    private ImageView viewOne;
    private TextView viewTwo;
    private ImageView viewThree;
    private TextView title;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below can only succeed after this line.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this);

        wrap = (FrameLayout) findViewById(R.id.wrap_title);

        viewOne = (ImageView) findViewById(R.id.view_one);
        viewTwo = (TextView) findViewById(R.id.view_two);
        viewThree = (ImageView) findViewById(R.id.view_three);
        title = (TextView) findViewById(R.id.title);
    }

    /**
     * 设置标题内容
     *
     * @param title         标题内容
     * @param viewOneResId  标题左侧图标
     * @param viewTwoText   标题右侧文字
     * @param viewThreeResid 标题右侧图标
     *                     <p>
     *                     >0 显示图片，参之为图片的id
     *                     =0 显示默认图片，即不改变图片
     *                     <0 不现实图片
     *                     null 不显示文字
     */
    public void setItem(String title, int viewOneResId, String viewTwoText, int viewThreeResid) {
        // The wrapper is made visible on every call, even when no other argument changes anything.
        wrap.setVisibility(View.VISIBLE);

        // A null title leaves the previous text in place rather than clearing it.
        if (title != null) {
            this.title.setText(title);
        }

        if (viewOneResId < 0) {
            viewOne.setVisibility(View.GONE);
        } else if (viewOneResId == 0) {
            viewOne.setVisibility(View.VISIBLE);
        } else if (viewOneResId > 0) {
            viewOne.setVisibility(View.VISIBLE);
            viewOne.setImageResource(viewOneResId);
        }

        if (viewTwoText != null) {
            viewTwo.setVisibility(View.VISIBLE);
            viewTwo.setText(viewTwoText);
        }else{
            // Unlike the title, a null right-side text hides its view.
            viewTwo.setVisibility(View.GONE);
        }

        if (viewThreeResid < 0) {
            viewThree.setVisibility(View.GONE);
        } else if (viewThreeResid == 0) {
            viewThree.setVisibility(View.VISIBLE);
        } else if (viewThreeResid > 0) {
            viewThree.setVisibility(View.VISIBLE);
            viewThree.setImageResource(viewThreeResid);
        }
    }

    public void setItemRightImage(int resid){
        // Ids of 0 or less are ignored, and this method never changes visibility.
        if(resid>0){
            viewThree.setImageResource(resid);
        }
    }

    public void setItemListener(final Activity activity, OnClickListener viewOneListener, OnClickListener viewTwoListener,
                                OnClickListener viewThreeListener) {
        if (viewOneListener != null) {
            viewOne.setOnClickListener(viewOneListener);
        } else if (activity != null) {
            viewOne.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }

        if (viewTwoListener != null) {
            viewTwo.setOnClickListener(viewTwoListener);
        }

        if (viewThreeListener != null) {
            viewThree.setOnClickListener(viewThreeListener);
        }
    }
}
