/*
 * Builds a collapsible text section in code: a title row with a toggle button and a pin button,
 * above a bordered content TextView that opens and closes with a height animation. Clicks on the
 * toggle, the title or, if enabled, the content all go to onClick. onClick flips the collapsed
 * flag, updates both indicators, stores the pin state in SharedPreferences under key and runs an
 * ExpandAnimation. Sizes are learned lazily: setText or setTitle marks the view for remeasure,
 * onMeasure records the full and collapsed heights, and a posted runnable then sets the starting
 * height. A pinned key makes the section open expanded once that measure is done.
 */
package widget.expand;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import text.ScreenViews;
import scroll.ScrollPositioner;

import graphics.DrawableTinter;

import dan.naharie.Sidor.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private Activity activity;
	private SharedPreferences preferences;
	private int tintColor;
	private ScrollView scrollView;
	
	private TextView titleView;
	protected View indicatorView;
	protected TextView contentView;
	
	/**
	 * When true, buildLayout puts a separator above the title row.
	 */
	public boolean hasSeparator;
	/**
	 * SharedPreferences key holding the pin state for this section; read once in the constructor
	 * and written by savePinned.
	 */
	public String key;
	
    /**
     * Shared by both collapse rows built for this view, so an image indicator ends up driving two
     * toggle buttons at once.
     */
    public ExpandIndicator indicator;
    /**
     * Drives the pin buttons: its image shows whether the section is pinned, and its visibility
     * follows the collapsed state.
     */
    public ExpandIndicator pinIndicator;
    
    private boolean clickableText;
    /**
     * Starts true and is passed to indicator.setExpanded unchanged, so a single-drawable indicator
     * shows its unrotated pose while collapsed.
     */
    public boolean collapsed = true;
    /**
     * Loaded from preferences in the constructor; a pinned section is opened expanded once its
     * first measure finishes.
     */
    public boolean pinned = false;
    /**
     * Measured height with the content capped at maxCollapsedLines; onClick animates back to it
     * when collapsing.
     */
    private int collapsedHeight;
    /**
     * Height of everything in this view except the content TextView, taken after layout;
     * ExpandAnimation subtracts it to get the content's max height.
     */
    private int contentOffset;
    /**
     * Content TextView height plus its top and bottom margins; removed from the layout height when
     * fully collapsed, so closed content takes no room.
     */
    private int contentSpace;
    private int animationDuration;
    /**
     * Alpha the content starts from during an animation; ExpandAnimation raises it linearly to
     * 1.0.
     */
    private float animAlpha;
    /**
     * Read with a default of 0, so by default any content with at least one line is treated as
     * collapsible.
     */
    private int maxCollapsedLines;
    /**
     * Full text height with no line limit, taken from getTextHeight in onMeasure; the expand
     * target is built from it.
     */
    private int fullHeight;
       
    private CollapsibleSection expandableTextWidget;
    /**
     * True from the click until the animation ends; onInterceptTouchEvent returns it, so children
     * get no touches while the height is changing.
     */
    private boolean animating;
    
    /**
     * Set by setText and setTitle so the next visible onMeasure relearns the heights; cleared as
     * soon as that measure starts.
     */
    private boolean needsMeasure;
    private int position;
    private SparseBooleanArray expandStates;
    private OnExpandStateChangeListener expandListener;
    
    public ExpandableTextView(Activity activity, SharedPreferences preferences, int tintColor, String key, boolean hasSeparator) {
        this(activity, preferences, null, tintColor, key, hasSeparator);
    }

    /**
     * pinned is read before initialize because getPinButtonView, reached from buildLayout, uses
     * it to pick the pin drawable. The scroll view lookup may give null, which scrollToContent
     * checks.
     */
    public ExpandableTextView(Activity activity, SharedPreferences preferences, AttributeSet attrs, int tintColor, String key, boolean hasSeparator) {
        super(activity, attrs);
        
        this.activity = activity;
        this.preferences = preferences;
        this.tintColor = tintColor;
        this.key = key;
        this.pinned = preferences.getBoolean(key, false);
        this.hasSeparator = hasSeparator;
        
        scrollView = (ScrollView) this.activity.findViewById(R.id.scrollViewShow);
        
        initialize(attrs);
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Acts only when collapsed, which in onClick means the section has just closed. It is posted
     * so positions are read after layout. If the scroll position is at or past the section top
     * plus the title height, it scrolls to 2 pixels above the section top. Example: section top
     * 800, title 40, scrollY 900 gives a target of 798. The scroll is animated on scrollY, with
     * smoothScrollTo as the fallback if the animator throws.
     */
    private void scrollToContent() {
        if (scrollView == null || !collapsed || expandableTextWidget == null) {
            return;
        }
        scrollView.post(new Runnable() {
            public void run() {
                Point p = new Point();
                ScrollPositioner.findChildOffset(scrollView, expandableTextWidget.getParent(), expandableTextWidget, p);
                boolean atTop = scrollView.getScrollY() < p.y + titleView.getHeight();
                if (!atTop) {
                    int scrollDestination = p.y - 2;
                    try {
                        ObjectAnimator.ofInt(scrollView, "scrollY", scrollDestination).setDuration(animationDuration).start();
                    } catch (Exception e) {
                        scrollView.smoothScrollTo(0, scrollDestination);
                    }
                }
            }
        });
    }
    
    /**
     * Type 0 gives an image indicator from the drawable at index 4, or ic_arrow when none is set,
     * tinted with tintColor; if tinting throws, the drawable is used untinted. Type 1 gives a text
     * indicator from two strings. Any other type throws.
     */
    private static ExpandIndicator createIndicator(Context context, TypedArray a, int tintColor) {
        ExpandIndicator indicator;
        int indicatorType = a.getInt(R.styleable.ExpandableTextView_expandToggleType, 0);
        switch (indicatorType) {
            case 0:
                Drawable toggleDrawable = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
				a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
                if (toggleDrawable == null) {
                    toggleDrawable = getDrawableCompat(context, R.drawable.ic_arrow);
                }
                try {
                	DrawableTinter.tint(toggleDrawable, tintColor);
	            } catch (Exception e) {
	            	
	            }
				indicator = new ImageExpandIndicator(toggleDrawable);
                break;
            case 1:
                String expandText = a.getString(R.styleable.ExpandableTextView_expandDrawable);
                String collapseText = a.getString(R.styleable.ExpandableTextView_collapseDrawable);
                indicator = new TextExpandIndicator(expandText, collapseText);
                break;
            default:
                throw new IllegalStateException("Must be of enum: ExpandableTextView_expandToggleType, one of EXPAND_INDICATOR_IMAGE_BUTTON or EXPAND_INDICATOR_TEXT_VIEW.");
        }
        return indicator;
    }

    /**
     * commit writes synchronously, so the value is stored before this returns.
     */
    private void savePinned(boolean value) {
        preferences.edit().putBoolean(this.key, value).commit();
    }

    /**
     * Builds a new row each call. It is called once for the title row and once by
     * CollapsibleSection, so each indicator is bound to two buttons, matching the two slots in
     * ImageExpandIndicator.
     */
    public LinearLayout getCollapseLayoutView() {
        LinearLayout collapseLayout = ViewFactory.createCollapseLayout(activity);
        collapseLayout.addView(createIndicatorButton(R.drawable.ic_arrow));
        collapseLayout.addView(getPinButtonView());
        return collapseLayout;
    }
    
    /**
     * The pin button keeps its space but is invisible while collapsed. A click flips pinned,
     * stores it and swaps the icon; it never opens or closes the section.
     */
    private ImageButton getPinButtonView() {
        ImageButton pinButton = ViewFactory.createPinButton(activity);

        pinIndicator.bindView(pinButton);
        pinIndicator.setExpanded(pinned);

        pinButton.setVisibility(collapsed ? INVISIBLE : VISIBLE);

        pinButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                boolean newSetting = !pinned;
                pinned = newSetting;
                savePinned(newSetting);
                pinIndicator.setExpanded(pinned);
            }
        });

        return pinButton;
    }


    /**
     * Before Honeycomb there is no View.setAlpha, so a zero-length AlphaAnimation with fillAfter
     * holds the alpha instead.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View v, float alpha) {
        if (isHoneycombOrLater()) {
            v.setAlpha(alpha);
        } else {
            Animation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            v.startAnimation(alphaAnimation);
        }
    }

    /**
     * Only the first button created becomes indicatorView, the view whose visibility onClick
     * checks before toggling.
     */
    private View createIndicatorButton(int drawableResId) {
        View button = indicator instanceof TextExpandIndicator ? new TextView(activity) : ViewFactory.createImageButton(activity, drawableResId);
        
        indicator.bindView(button);
        indicator.setExpanded(collapsed);
        
        button.setOnClickListener(this);
        if (indicatorView == null) {
            indicatorView = button;
        }
        return button;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(Context context, int resId) {
        Resources resources = context.getResources();
        if (isLollipopOrLater()) {
            return resources.getDrawable(resId, context.getTheme());
        }
        return resources.getDrawable(resId);
    }

    /**
     * The top of the line after the last one equals the height of all lines, and the compound
     * paddings are added to it. This needs a measured TextView, because getLayout is null before
     * measure.
     */
    private static int getTextHeight(TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount()) + (textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom());
    }

    private void initialize(AttributeSet attrs) {
        readAttributes(attrs);
        buildLayout();
    }

    /**
     * Attribute values are read by index, with a default duration of 300 ms and a default start
     * alpha of 0.7. The pin indicator gets unpin as its active drawable and pin as its inactive
     * one, so setExpanded(true) shows the unpin icon.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 0);
        animationDuration = a.getInt(R.styleable.ExpandableTextView_animDuration, 300);
        animAlpha = a.getFloat(R.styleable.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
        a.getResourceId(R.styleable.ExpandableTextView_expandableTextId, R.id.expandable_text);
        a.getResourceId(R.styleable.ExpandableTextView_expandCollapseToggleId, R.id.expand_collapse);
        clickableText = a.getBoolean(R.styleable.ExpandableTextView_expandToggleOnTextClick, false);
        indicator = createIndicator(getContext(), a, tintColor);
        Drawable pinDrawable = getDrawableCompat(activity, R.drawable.ic_pin);
        Drawable unpinDrawable = getDrawableCompat(activity, R.drawable.ic_unpin);
        try {
        	DrawableTinter.tint(pinDrawable, tintColor);
        	DrawableTinter.tint(unpinDrawable, tintColor);
        } catch (Exception e) {
        	
        }
        pinIndicator = new ImageExpandIndicator(unpinDrawable, pinDrawable);

        // Must come after createIndicator, which reads from this same TypedArray.
        a.recycle();
    }

    /**
     * Full width and wrap-content height, with a layout_padding top margin and padding on every
     * side but the bottom. Clicks on the text toggle the section only when clickableText is set.
     */
    private void createContentView() {
    	contentView = new TextView(activity);
    	LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int p = (int) getResources().getDimension(R.dimen.layout_padding);
        layoutParams.setMargins(0, p, 0, 0);
    	contentView.setLayoutParams(layoutParams);
    	contentView.setPadding(p, p, p, 0);
    	contentView.setBackgroundResource(R.drawable.textview_border);
    	ScreenViews.applyPreferences(activity, preferences, contentView);
    	if (clickableText) {
    		contentView.setOnClickListener(this);
    	} else {
    		contentView.setOnClickListener(null);
    	}
        addView(contentView);
    }
    
    /**
     * The view starts GONE (8), and setText makes it visible only for non-empty text. VERTICAL is
     * set here because the overridden setOrientation rejects horizontal.
     */
    private void setupLayout() {
        setOrientation(VERTICAL);
        setVisibility(GONE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }
    
    /**
     * The cast holds because createSeparator gives the view LinearLayout params; the top margin is
     * cleared so the separator sits at the top edge.
     */
    private void addSeparator() {
    	View view = ViewFactory.createSeparator(activity);
    	LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = 0;
        addView(view);
    }
    
    /**
     * Horizontal row with the collapse controls first, then the title, which takes the remaining
     * width through weight 1 and is centered (gravity 17). A click on the title toggles the
     * section.
     */
    private void createTitleRow() {    	
    	LinearLayout linearLayout = new LinearLayout(activity);
    	linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.addView(getCollapseLayoutView());

    	titleView = new TextView(activity);
    	LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.grow_size), LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins((int) getResources().getDimension(R.dimen.layout_padding), 0, 0, 0);
        linearLayoutParams.weight = 1.0f;
        linearLayoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(linearLayoutParams);
    	ScreenViews.applyPreferences(activity, preferences, titleView);
    	titleView.setOnClickListener(this);
        
    	linearLayout.addView(titleView);

        addView(linearLayout);
    }
    
    /**
     * Children are stacked in this order: separator if wanted, then the title row, then the
     * content.
     */
    private void buildLayout() {
        setupLayout();
        if (this.hasSeparator)
        	addSeparator();
        createTitleRow();
        createContentView();
    }


    /**
     * Animates this view's layout height from startHeight to endHeight and, on each frame, caps
     * the content's max height to what fits below the other children.
     */
    class ExpandAnimation extends Animation {
        private final int endHeight;
        private final int startHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(ExpandableTextView.this.animationDuration);
        }

        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            int nonContentHeight;
            // Linear interpolation: start 100, end 300 and time 0.5 give 200.
            int frameHeight = (int) ((this.endHeight - this.startHeight) * interpolatedTime + this.startHeight);
            boolean finalCollapsing = interpolatedTime == 1.0f && ExpandableTextView.this.collapsed;
            // Example: contentOffset 60 and a frame height of 200 give a content max height of
            // 140. On the last collapse frame, with contentSpace 50 and an end height of 110, the
            // max height is 0 and the layout height is 60.
            if (finalCollapsing) {
                nonContentHeight = ExpandableTextView.this.contentOffset + ExpandableTextView.this.contentSpace;
            } else {
                nonContentHeight = ExpandableTextView.this.contentOffset;
            }
            ExpandableTextView.this.contentView.setMaxHeight(frameHeight - nonContentHeight);
            // Alpha is only changed when the start alpha differs from 1.0; it then rises from
            // animAlpha to 1.0, so 0.7 becomes 0.85 halfway.
            if (Float.compare(ExpandableTextView.this.animAlpha, ExpandableTextView.ANIM_ALPHA_END) != 0) {
                ExpandableTextView.setViewAlpha(ExpandableTextView.this.contentView, ExpandableTextView.this.animAlpha + (ExpandableTextView.ANIM_ALPHA_END - ExpandableTextView.this.animAlpha) * interpolatedTime);
            }
            int layoutHeight = frameHeight;
            if (finalCollapsing) {
                layoutHeight -= ExpandableTextView.this.contentSpace;
            }
            this.target.getLayoutParams().height = layoutHeight;
            this.target.requestLayout();
        }

        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Reports that this animation changes the view's bounds, not only how it is drawn.
         */
        public boolean willChangeBounds() {
            return true;
        }
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Gives an empty string before the content view exists.
     */
    public CharSequence getText() {
        if (contentView == null) {
            return "";
        }
        return contentView.getText();
    }

    /**
     * The section is told first, while collapsed still holds the old value. If the toggle button
     * is not visible, the click stops there and nothing flips. Otherwise the flag flips and the
     * arrow and pin visibility are updated. Closing clears the stored pin, while opening keeps the
     * current one. The view scrolls if closing, and then the height animation starts.
     */
    public void onClick(View view) {
        if (expandableTextWidget != null) {
            expandableTextWidget.onExpandChanged(view);
        }

        if (indicatorView.getVisibility() != View.VISIBLE) {
            return;
        }

        collapsed = !collapsed;
        indicator.setExpanded(collapsed);
        pinIndicator.setIndicatorVisibility(this.collapsed ? INVISIBLE : VISIBLE);
        savePinned(this.collapsed ? false : this.pinned);
        scrollToContent();
        
        if (expandStates != null) {
            expandStates.put(position, collapsed);
        }
        animating = true;

        Animation animation;
        if (collapsed) {
            // Collapses to the height measured with the capped line count.
            animation = new ExpandAnimation(ExpandableTextView.this, getHeight(), collapsedHeight);
        } else {
            // Adds the hidden part of the text: a current height of 150, fullHeight 400 and a
            // content height of 100 give 450.
            animation = new ExpandAnimation(ExpandableTextView.this, getHeight(), getHeight() + fullHeight - contentView.getHeight());
        }
        // Keeps the last frame applied; the end listener then clears the animation, leaving the
        // height the last frame wrote into the layout params.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                animating = false;
                if (expandListener != null) {
                	expandListener.onExpandStateChanged(contentView, !collapsed);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // Sets the start alpha before the first frame is drawn.
                setViewAlpha(contentView, animAlpha);
            }
        });
        // Cancels any running animation, so a new one starts from the current height.
        clearAnimation();
        startAnimation(animation);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }

    /**
     * Runs the two-pass measure only after setText or setTitle and only while visible; otherwise
     * it does a plain measure.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsMeasure = false;
        // The first pass has no line limit, so the full text height can be read.
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text with no more than maxCollapsedLines lines needs no collapsing, so fullHeight and
        // collapsedHeight keep their earlier values.
        if (contentView.getLineCount() > maxCollapsedLines) {
            fullHeight = getTextHeight(contentView);
            if (collapsed) {
                contentView.setMaxLines(maxCollapsedLines);
            }
            // The second pass uses the line cap when collapsed, so getMeasuredHeight gives the
            // collapsed size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (collapsed) {
                // Posted because the real child heights are known only after layout. When
                // unpinned, the layout height drops by contentSpace and the content max height is
                // 0, so the text is fully hidden.
                contentView.post(new Runnable() {
                	public void run() {
                		contentOffset = getHeight() - contentView.getHeight();
                		int heightOfContent = contentView.getHeight();
                		int heightOfMargins = (((LinearLayout.LayoutParams) contentView.getLayoutParams()).topMargin + ((LinearLayout.LayoutParams) contentView.getLayoutParams()).bottomMargin);
                		contentSpace = heightOfContent + heightOfMargins;
                		int layoutHeight = getHeight();
                		int contentMaxHeight = 0;
                		if (!pinned) {
                			layoutHeight -= contentSpace;
                		} else {
                			// A pinned section is shown expanded.
                			if (expandableTextWidget != null) {
                    			expandableTextWidget.onExpandChanged(null);
                    		}
                			collapsed = false;
                            indicator.setExpanded(false);
                            pinIndicator.setIndicatorVisibility(collapsed ? INVISIBLE : VISIBLE);
                			// Example: height 200, fullHeight 500 and a content height of 120 give
                			// 580; the content max height is that minus contentOffset.
                			layoutHeight += fullHeight - contentView.getHeight();
                			contentMaxHeight = layoutHeight - contentOffset;
                		}
                		contentView.setMaxHeight(contentMaxHeight);
                		getLayoutParams().height = layoutHeight;
                		requestLayout();
                	}
                });
                // The capped measure taken above; onClick collapses back to this height.
                collapsedHeight = getMeasuredHeight();
                return;
            }
            return;
        }
    }


    /**
     * The section notified from onClick and from the pinned path; both calls check for null.
     */
    public void setExpandableTextWidget(CollapsibleSection widget) {
        expandableTextWidget = widget;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener onExpandStateChangeListener) {
        expandListener = onExpandStateChangeListener;
    }

    /**
     * 0 is horizontal, which is refused; the children only stack vertically.
     */
    public void setOrientation(int orientation) {
        if (orientation == HORIZONTAL) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * Empty text hides the view (GONE). Clearing the animation and resetting the height to wrap
     * content drops any height left by an earlier animation, and needsMeasure makes the next
     * onMeasure relearn the sizes.
     */
    public void setText(CharSequence text) {
        needsMeasure = true;
        contentView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        clearAnimation();
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }
    
    /**
     * Marks a remeasure, since the title row's height feeds contentOffset.
     */
    public void setTitle(CharSequence text) {
        needsMeasure = true;
        titleView.setText(text);
    }

    /**
     * Called when an animation ends; the flag is true once the section is expanded.
     */
    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Shows expandText when setExpanded gets true and collapseText otherwise. It holds one view
     * and ignores visibility changes.
     */
    static class TextExpandIndicator implements ExpandIndicator {
        private final String collapseText;
        private final String expandText;
        private TextView textView;

        public TextExpandIndicator(String expandText, String collapseText) {
            this.expandText = expandText;
            this.collapseText = collapseText;
        }

        public void bindView(View view) {
            this.textView = (TextView) view;
        }

        public void setExpanded(boolean expanded) {
            textView.setText(expanded ? expandText : collapseText);
        }
        
        public void setIndicatorVisibility(int visibility) {
        	// Do nothing.
        }
    }

    /**
     * Drives up to two ImageButtons; binds after the second are ignored. With one drawable,
     * buttons are flipped vertically (rotationX 180) when setExpanded gets false; with two, they
     * switch between the drawables.
     */
    static class ImageExpandIndicator implements ExpandIndicator {
        private int count = 0;
        private final Drawable activeDrawable;
        private final Drawable inactiveDrawable;
        private ImageButton[] buttons = new ImageButton[2];

        public ImageExpandIndicator(Drawable toggleDrawable) {
            this.activeDrawable = toggleDrawable;
            this.inactiveDrawable = null;
        }

        public ImageExpandIndicator(Drawable collapseDrawable, Drawable expandDrawable) {
            this.activeDrawable = collapseDrawable;
            this.inactiveDrawable = expandDrawable;
        }

        public void bindView(View view) {
            if (count < buttons.length) {
                buttons[count++] = (ImageButton) view;
            }
        }

        public void setExpanded(boolean expanded) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] != null) {
                    if (inactiveDrawable != null) {
                        buttons[i].setImageDrawable(expanded ? activeDrawable : inactiveDrawable);
                    } else {
                    	buttons[i].setRotationX(expanded ? 0.0f : 180.0f);
                    }
                }
            }
        }
        
        public void setIndicatorVisibility(int visibility) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] != null) {
                	buttons[i].setVisibility(visibility);
                }
            }
        }
    }

    /**
     * bindView must come before setExpanded: TextExpandIndicator uses its view with no null check.
     */
    interface ExpandIndicator {
        void bindView(View view);
        void setExpanded(boolean expanded);
        void setIndicatorVisibility(int visibility);
    }

    /**
     * The content alpha always ends at 1.0; 0.7 is the start alpha used when no attribute sets
     * one.
     */
    private static final float ANIM_ALPHA_END = 1.0f;
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;
}
