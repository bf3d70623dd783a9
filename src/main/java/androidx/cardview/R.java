package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /**
     * Background color for CardView.
     */
    public static final int cardBackgroundColor = 2130968740;

    /**
     * Corner radius for CardView.
     */
    public static final int cardCornerRadius = 2130968741;

    /**
     * Elevation for CardView.
     */
    public static final int cardElevation = 2130968742;

    /**
     * Maximum Elevation for CardView.
     */
    public static final int cardMaxElevation = 2130968744;

    /**
     * Whether CardView adds inner padding to keep content from overlapping the rounded corners.
     */
    public static final int cardPreventCornerOverlap = 2130968745;

    /**
     * Whether CardView adds compatibility padding around its content.
     */
    public static final int cardUseCompatPadding = 2130968746;

    /**
     * Equivalent of padding attribute in FrameLayout.
     */
    public static final int contentPadding = 2130968842;

    /**
     * Bottom padding to be used for content instead of {@link #contentPadding}.
     */
    public static final int contentPaddingBottom = 2130968843;

    /**
     * Left padding to be used for content instead of {@link #contentPadding}.
     */
    public static final int contentPaddingLeft = 2130968844;

    /**
     * Right padding to be used for content instead of {@link #contentPadding}.
     */
    public static final int contentPaddingRight = 2130968845;

    /**
     * Top padding to be used for content instead of {@link #contentPadding}.
     */
    public static final int contentPaddingTop = 2130968846;

    /**
     * The style resource to use for CardViews in your theme.
     */
    public static final int cardViewStyle = 2130968747;

    private attr() {}
  }

  public static final class color {
    /** Default CardView dark theme background color.
     */
    public static final int cardview_dark_background = 2131099775;

    /** Default CardView light theme background color.
     */
    public static final int cardview_light_background = 2131099776;

    /** Default end color of CardView shadows.
     */
    public static final int cardview_shadow_end_color = 2131099777;

    /** Default start color of CardView shadows.
     */
    public static final int cardview_shadow_start_color = 2131099778;

    private color() {}
  }

  public static final class dimen {
    /** Default inset for CardView compat shadows.
     */
    public static final int cardview_compat_inset_shadow = 2131165274;

    /** Default CardView elevation.
     */
    public static final int cardview_default_elevation = 2131165275;

    /** Default CardView radius.
     */
    public static final int cardview_default_radius = 2131165276;

    private dimen() {}
  }

  public static final class style {
    /** Base CardView style.
     */
    public static final int Base_CardView = 2131886101;

    /** The CardView style resource.
     */
    public static final int CardView = 2131886325;

    /** Default CardView style for dark theme.
     */
    public static final int CardView_Dark = 2131886326;

    /** Default CardView style for light theme.
     */
    public static final int CardView_Light = 2131886327;

    private style() {}
  }

  public static final class styleable {
    /** Attributes that can be used with a CardView.
     @see #CardView_android_minHeight
     @see #CardView_android_minWidth
     @see #CardView_cardBackgroundColor
     @see #CardView_cardCornerRadius
     @see #CardView_cardElevation
     @see #CardView_cardMaxElevation
     @see #CardView_cardPreventCornerOverlap
     @see #CardView_cardUseCompatPadding
     @see #CardView_contentPadding
     @see #CardView_contentPaddingBottom
     @see #CardView_contentPaddingLeft
     @see #CardView_contentPaddingRight
     @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      16843071, 16843072, 2130968740, 2130968741,
      2130968742, 2130968744, 2130968745, 2130968746,
      2130968842, 2130968843, 2130968844, 2130968845,
      2130968846
    };
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     * @attr name android:minHeight
     */
    public static final int CardView_android_minHeight = 1;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     * @attr name android:minWidth
     */
    public static final int CardView_android_minWidth = 0;
    /**
     * Background color for CardView.
     *
     * @attr name androidx.cardview:cardBackgroundColor
     */
    public static final int CardView_cardBackgroundColor = 2;
    /**
     * Corner radius for CardView.
     *
     * @attr name androidx.cardview:cardCornerRadius
     */
    public static final int CardView_cardCornerRadius = 3;
    /**
     * Elevation for CardView.
     *
     * @attr name androidx.cardview:cardElevation
     */
    public static final int CardView_cardElevation = 4;
    /**
     * Maximum Elevation for CardView.
     *
     * @attr name androidx.cardview:cardMaxElevation
     */
    public static final int CardView_cardMaxElevation = 5;
    /**
     * Whether CardView adds inner padding to keep content from overlapping the rounded corners.
     *
     * @attr name androidx.cardview:cardPreventCornerOverlap
     */
    public static final int CardView_cardPreventCornerOverlap = 6;
    /**
     * Whether CardView adds compatibility padding around its content.
     *
     * @attr name androidx.cardview:cardUseCompatPadding
     */
    public static final int CardView_cardUseCompatPadding = 7;
    /**
     * Equivalent of padding attribute in FrameLayout.
     *
     * @attr name androidx.cardview:contentPadding
     */
    public static final int CardView_contentPadding = 8;
    /**
     * Bottom padding to be used for content instead of {@link #CardView_contentPadding}.
     *
     * @attr name androidx.cardview:contentPaddingBottom
     */
    public static final int CardView_contentPaddingBottom = 9;
    /**
     * Left padding to be used for content instead of {@link #CardView_contentPadding}.
     *
     * @attr name androidx.cardview:contentPaddingLeft
     */
    public static final int CardView_contentPaddingLeft = 10;
    /**
     * Right padding to be used for content instead of {@link #CardView_contentPadding}.
     *
     * @attr name androidx.cardview:contentPaddingRight
     */
    public static final int CardView_contentPaddingRight = 11;
    /**
     * Top padding to be used for content instead of {@link #CardView_contentPadding}.
     *
     * @attr name androidx.cardview:contentPaddingTop
     */
    public static final int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
