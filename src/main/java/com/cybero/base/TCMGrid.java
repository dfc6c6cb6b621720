/*
 * Builds a horizontally paged grid of the current category's subcategories. prepareWithFrame reads
 * the cell counts, margin and paddings from the module properties and splits the subcategories
 * into pages of cellsPerRow × cellsPerColumn cells. Each page is its own GridView, and the pages
 * sit side by side in a LinearLayout inside a HorizontalScrollView. A touch listener on the scroll
 * view snaps it to whole pages when the finger lifts and moves the TCPageIndicator's active dot to
 * match. prepareWithFrame must run before applyLayout, resume or willExit, because those use the
 * views and arrays it creates.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * This module shows its children in a ... grid :-)
 * 
 * @attribute GridCellsPerRow Number of module frames to be shown in one row
 * @attribute GridCellsPerColumn Number of module frames to be shown in one
 *            column
 * @attribute GridCellMargin Number of pixels between the grid cells
 * @attribute GridPaddingTopBottom Number of pixels to be added/subtracted from
 *            the top and bottom frame border
 * @attribute GridPaddingLeftRight Number of pixels to be added/subtracted from
 *            the left and right frame border
 * 
 */
public class TCMGrid extends TCCModule {

    /**
     * Pixels by which applyLayout raises the page indicator's top edge above its own height, while
     * its bottom edge stays at the bottom of the frame.
     */
    static final int FRAME_FIX = 30; // obscure way to shift PageIndicator dots

    /**
     * Counts of cells across and down one page; they divide the frame in the square-cell math and
     * set the page size.
     */
    private Integer cellsPerRow;
    private Integer cellsPerColumn;
    /**
     * Margin and paddings hold pixel values after makePixel; paddingLR may be widened further so
     * the cells come out square.
     */
    private Integer cellMargin;
    private Integer paddingTB;
    private Integer paddingLR;
    private TCCImage backgroundImage;
    private Integer backgroundColor;

    /**
     * All three are derived in prepareWithFrame from the category and the per-page counts;
     * GridAdapter reads them to slice the subcategory list.
     */
    int pageCount = 0;
    int cellsPerPage = 0;
    int cellCount = 0;
    /**
     * One GridView per page, in page order; GridAdapter uses its length to find the last page.
     */
    GridView[] gridViews;

    /**
     * Created at the end of prepareWithFrame; the touch listener's scrollToPage updates it on
     * every snap.
     */
    TCPageIndicator pageIndicator;

    /**
     * Holds the page GridViews side by side and is the only child of scrollView.
     */
    LinearLayout gridContainer;
    HorizontalScrollView scrollView;

    public TCMGrid(Context context) {
        super(context);
    }

    public TCMGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCMGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does not call super; it reads the grid properties, computes paging and builds every page
     * view at once. The four numeric properties are cast to Long, so each must be present as a
     * Long. The cells come from the subcategories of the category found by docPos.categoryID.
     */
    @Override
    public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values, TCCDocumentPosition docPos,
            HashMap<String, Object> _properties) {
        frame = new CGRect(moduleFrame.visibleFrame);

        TCCDocument document = TCCApplication.getInstance().theDoc();
        categoryID = docPos.categoryID;
        TCCCategory category = document.findCategoryByID(categoryID);

        properties = _properties;

        // The counts are used as given, while the margin and paddings are passed through
        // makePixel.
        this.cellsPerRow = ((Long) properties.get("GridCellsPerRow")).intValue();
        this.cellsPerColumn = ((Long) properties.get("GridCellsPerColumn")).intValue();
        this.cellMargin = ((Long) properties.get("GridCellMargin")).intValue();
        this.cellMargin = makePixel(this.cellMargin);

        this.paddingTB = ((Long) properties.get("GridPaddingTopBottom")).intValue();
        this.paddingTB = makePixel(this.paddingTB);

        this.paddingLR = ((Long) properties.get("GridPaddingLeftRight")).intValue();
        this.paddingLR = makePixel(this.paddingLR);

        // correct LR padding to make cell a square.
        // assuming cell margin will not change anything.
        int cellHeight = (int) ((frame.size.height - paddingTB * 2) / cellsPerColumn - cellMargin);
        // Example: frame 480×800, no padding or margin, 2 per row and 4 per column give cellHeight
        // 200 and cellWidth 240, so paddingLR grows by (40 × 2) / 2 = 40 and each cell becomes
        // (480 − 80) / 2 = 200 wide. Cells taller than wide are left as they are.
        int cellWidth = (int) ((frame.size.width - paddingLR * 2) / cellsPerRow - cellMargin);
        if (cellWidth > cellHeight) {
            paddingLR += ((cellWidth - cellHeight) * cellsPerRow / 2);
        }

        // getPropertyString only tests for presence; the raw property is then read. If TCCImage
        // throws, the exception is swallowed and backgroundImage keeps its previous value.
        if (getPropertyString("GridBackgroundImage") != null) {
            try {
                backgroundImage = new TCCImage((String) properties.get("GridBackgroundImage"));
            } catch (Exception e) {
            }
        } else {
            backgroundImage = null;
        }

        if (getPropertyString("GridBackgroundColor") != null) {
            String colorString = (String) properties.get("GridBackgroundColor");
            backgroundColor = TCCAppStyles.colorFromString(colorString.trim());
        } else {
            // Black is the default when no GridBackgroundColor is set.
            backgroundColor = TCCAppStyles.colorFromString("rgb(0,0,0)");
        }

        cellCount = category.Subcategories.size();
        // Example: 7 subcategories with 2 per row and 3 per column give 6 cells per page, so the
        // ceiling below yields 2 pages and the last page's adapter reports 7 − 6 = 1 cell.
        cellsPerPage = cellsPerRow * cellsPerColumn;
        // With no subcategories pageCount is 0 and no grid page is built. The page indicator then
        // gets an empty dot array, and its setActivePage skips indexes past the end of it.
        pageCount = (int) Math.ceil(((double) cellCount / (double) cellsPerPage));
        gridViews = new GridView[pageCount];

        setBackgroundColor(backgroundColor.intValue());
        
        // set image
        if (backgroundImage != null && backgroundImage.hasValidImage()) {
            TCCApplication application = TCCApplication.getInstance();
            // The bitmap is requested at the screen width. Only the FIT_START scale type makes it
            // tile in both directions; otherwise the drawable is drawn across the view's bounds.
            Bitmap bm = backgroundImage.getBitmap(_context, application.getScreenRect().width());
            BitmapDrawable dr = new BitmapDrawable(bm);
            if (backgroundImage.getScaleType() == ImageView.ScaleType.FIT_START) {
                dr.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            setBackgroundDrawable(dr);
        }

        gridContainer = new LinearLayout(_context);
        scrollView = new HorizontalScrollView(_context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Scroll bars are hidden; the page position is shown by the indicator dots.
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);

        // All pages share this one controller. It delays each cell's slide-in by 0.40 of the
        // animation duration per column and 0.1 per row.
        Animation animation = AnimationUtils.loadAnimation(delegate, R.anim.slide_in);
        GridLayoutAnimationController animationController = new GridLayoutAnimationController(animation, 0.40f, 0.1f);

        // create multiple pages
        for (int i = 0; i < pageCount; i++) {
            // Each page gets its own adapter, which knows its page index i and therefore which
            // slice of subcategories to show.
            gridViews[i] = new GridView(_context);
            gridViews[i].setAdapter(new GridAdapter(_context, category, _properties, i));
            gridViews[i].setLayoutAnimation(animationController);
            gridViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            gridViews[i].setVerticalScrollBarEnabled(false);
            gridViews[i].setHorizontalScrollBarEnabled(false);
            gridViews[i].setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            gridViews[i].setNumColumns(cellsPerRow);
            gridViews[i].setHorizontalSpacing(cellMargin);
            gridViews[i].setVerticalSpacing(cellMargin);

            // Every page is given the full frame size, so one page fills the visible scroll area.
            gridContainer.addView(gridViews[i], (int) frame.size.width, (int) frame.size.height);

            // set frames
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Places page i at i × width, for example 960 for page 2 of a 480-wide frame. This
                // translation is what keeps the pages apart after applyLayout lays each one out at
                // 0.
                gridViews[i].setX((int) frame.size.width * i);
            }
        }
        addView(scrollView);
        scrollView.addView(gridContainer);
        // Returns false on down and move events so the scroll view still follows the finger. On
        // ACTION_UP it returns true, which keeps the scroll view's own handler from seeing the
        // release, and the snap below sets the final position instead.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            // Starting position of the swipe movement
            private float startPos = frame.size.width / 2;
            // True when the latest move went right, which reveals the previous page.
            private boolean leftToRightMove;

            // Gestures shorter than this many milliseconds from down to up count as quick swipes
            // and move exactly one page.
            private final long longTapTime = 200;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    float curPos = event.getRawX();

                    // When x has not changed, the direction from the previous move is kept.
                    if (startPos != curPos)

                        leftToRightMove = "Left to right".equals(startPos < curPos ? "Left to right" : "right to left") ? true : false;
                    // Set the current pos as start position for next iteration
                    startPos = curPos;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Milliseconds between the finger going down and lifting.
                    long timeDelta = (event.getEventTime() - event.getDownTime());
                    // This is the page the swipe started on: a left to right drag has moved the
                    // offset below that page's left edge, so it rounds up; otherwise it rounds down.
                    double scrollPages = (double) scrollView.getScrollX() / (double) frame.size.width;
                    // Example: width 480 and scrollX 700 give 1.458 pages, so currentPage is 2
                    // after a rightward drag and 1 otherwise.
                    int currentPage = (int) (leftToRightMove ? Math.ceil(scrollPages) : Math.floor(scrollPages));
                    int newPage = -1;
                    // A quick swipe steps one page against the finger's direction, for example
                    // page 2 to page 1 after a rightward swipe. A step past either end, to −1 or
                    // to pageCount, snaps back to currentPage.
                    if (timeDelta < longTapTime) {
                        newPage = currentPage;
                        if (leftToRightMove)
                            newPage--;
                        else
                            newPage++;

                        if (newPage > -1 && newPage < pageCount) {
                            scrollToPage(newPage);
                        } else {
                            scrollToPage(currentPage);
                        }
                    } else {
                        // A slow drag snaps to the nearest page. With width 480, scrollX 700 gives
                        // (700 + 240) / 480 = 1, while scrollX 730 gives 970 / 480 = 2.
                        int offsetX = scrollView.getScrollX() + (int) frame.size.width / 2;
                        newPage = offsetX / (int) frame.size.width;
                        scrollToPage(newPage);
                    }
                    return true;
                }

                return false;
            }

            // Scrolls to the page's left edge, page × width, and moves the active dot in step.
            private void scrollToPage(int page) {
                int x = page * (int) frame.size.width;
                int y = 0;
                scrollView.smoothScrollTo(x, y);
                pageIndicator.setActivePage(page);
            }

        });

        // Create Page Indicator
        pageIndicator = new TCPageIndicator(this, pageCount, true);
        // Touch events only arrive after prepareWithFrame returns, so the listener above always
        // finds pageIndicator set. The first dot starts active, matching scroll offset 0.
        pageIndicator.setActivePage(0);

        return this;
    }

    @Override
    public void resume() {
        // Only the first page animates on resume; with no pages there is nothing to animate.
        if (gridViews != null && gridViews.length > 0 && gridViews[0] != null) {
            // The controller is shared by all pages, so this replays the slide-in of the visible
            // first page.
            gridViews[0].getLayoutAnimation().start();
        }
    }

    /**
     * Called before the module gets removed from its parent view. (clear all
     * resources)
     */
    public void willExit() {
        // Drops the page views and the container before the superclass cleanup. applyLayout
        // dereferences gridContainer and scrollView, so it must not run after this.
        for (int i = 0; i < pageCount; i++) {
            gridViews[i] = null;
        }
        gridContainer.removeAllViews();
        gridContainer = null;
        scrollView = null;
        super.willExit();
    }

    /**
     * override to implement module specific layout.
     * 
     * @param frame
     *            CGRect
     */
    public void applyLayout(CGRect frame) {
        // set Container - the frames
        gridContainer.layout(0, 0, (int) (frame.size.width * pageCount), (int) frame.size.height);

        // for horizontal paging inside scrollView
        scrollView.layout(0, 0, (int) frame.size.width, (int) frame.size.height);

        // Page indicator
        int indicatorHeight = pageIndicator.getHeight();
        // Example: frame height 800 and indicator height 20 give top 800 − 20 − 30 = 750 and
        // bottom 800. Before the indicator's first layout its height is 0, so the top is just 30
        // px above the bottom.
        pageIndicator.layout(0, (int) (frame.size.height - indicatorHeight) - FRAME_FIX, (int) frame.size.width, (int) frame.size.height);

        // set all the GridViews
        for (GridView gv : gridViews) {
            // Every page is laid out at 0 within the container; its horizontal place comes from
            // the translation set by setX in prepareWithFrame.
            gv.layout(0, 0, (int) frame.size.width, (int) frame.size.height);
        }
    }

    /**
     * Changes the current frame.
     * 
     * @param _frame
     *            CGRect
     */
    public void setFrame(CGRect _frame) {
        // The touch listener reads this field when it runs, so the paging math follows the new
        // width. The page views keep their creation sizes.
        frame = new CGRect(_frame);
    }

    // Adapter for the grid module
    class GridAdapter extends BaseAdapter {
        /**
         * Serves the cells of a single page by mapping its positions onto the category's
         * subcategory list.
         */
        private Context context;
        private TCCCategory category;
        private HashMap<String, Object> properties;
        private int pageIndex;

        /**
         * currentPage is the page this adapter serves; it is stored as pageIndex.
         */
        public GridAdapter(Context context, TCCCategory category, HashMap<String, Object> properties, int currentPage) {
            this.context = context;
            this.category = category;
            this.properties = properties;
            this.pageIndex = currentPage;
        }

        public int getCount() {
            // Every page except the last is full. The last page gets the remainder, for example 7
            // − 1 × 6 = 1.
            return (pageIndex == (gridViews.length - 1)) ? (cellCount - (pageIndex * cellsPerPage)) : cellsPerPage;
        }

        private int getItemIndex(int index) {
            // Example: page 1, position 2 with 6 cells per page maps to subcategory 8.
            return pageIndex * cellsPerPage + index;
        }

        public Object getItem(int position) {
            return category.Subcategories.get(getItemIndex(position));
        }

        public long getItemId(int position) {
            // The subcategory's own ID serves as the stable item id.
            return category.Subcategories.get(getItemIndex(position)).ID;
        }

        /**
         * convertView is not reused, so each call builds a fresh cell view for the subcategory.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final TCCCategory subCategory = (TCCCategory) getItem(position);
            TCMSGridCells view = new TCMSGridCells(context, subCategory, properties);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Moves the document to the tapped subcategory, then tells the delegate, if
                    // there is one, that navigation finished.
                    TCCDocumentPosition nextPosition = new TCCDocumentPosition(0, (int) subCategory.ID);
                    TCCApplication.getInstance().theDoc().setContentPosition(nextPosition);
                    if (delegate != null) {
                        delegate.navigationDidFinish(null, nextPosition);
                    }
                }
            });
            return view;
        }

    }

    /**
     * Draw pager dots
     */
    class TCPageIndicator {

        /**
         * The inflated page_indicator layout holds the dots; dotViews has one slot per page, and
         * activeDotView is the one currently highlighted.
         */
        private LinearLayout indicatorLayout;
        private ImageView[] dotViews;
        private ImageView activeDotView;
        private ViewGroup parentGroup;

        /**
         * parentGroup is the view the indicator layout is added to, if dots are created.
         */
        public TCPageIndicator(ViewGroup parentGroup, int numberOfPages, boolean hideSinglePage) {
            this.parentGroup = parentGroup;
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            indicatorLayout = (LinearLayout) inflater.inflate(R.layout.page_indicator, null);
            dotViews = new ImageView[numberOfPages];
            addDotViews(hideSinglePage);
        }

        /**
         * With hideSinglePage set and at most one page, nothing is built. The dot slots stay null
         * and the layout is never attached, so setActivePage then does nothing.
         */
        private void addDotViews(boolean hideSinglePage) {
            // inflate only one instance and clone
            if (dotViews.length > 1 || !hideSinglePage) {
                // The first dot is the ImageView from the inflated layout. Its layout params and
                // background drawable are reused for every added dot, and only the per-dot
                // backgrounds set by activate and deactivate differ.
                dotViews[0] = (ImageView) indicatorLayout.findViewById(R.id.indicatorImageView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dotViews[0].getLayoutParams();
                Drawable dotDrawable = dotViews[0].getBackground();
                for (int i = 1; i < dotViews.length; i++) {
                    dotViews[i] = new ImageView(_context);
                    dotViews[i].setBackgroundDrawable(dotDrawable);
                    dotViews[i].setLayoutParams(params);
                    indicatorLayout.addView(dotViews[i]);
                }
                // Added to the grid module after the scroll view, so the dots draw on top of the
                // pages.
                parentGroup.addView(indicatorLayout);
            }
        }

        public void setActivePage(int index) {
            // An index past the last dot, as with no pages at all, is skipped.
            if (index < dotViews.length && dotViews[index] != null) {
                // The previous dot is set back to inactive first, so only one dot shows as active.
                if (activeDotView != null)
                    deactivateDotView(activeDotView);
                activateDotView(dotViews[index]);
            }
        }

        private void deactivateDotView(ImageView dotView) {
            // A fresh drawable is loaded from resources on each call.
            Drawable dotDrawable = getResources().getDrawable(R.drawable.page_indicator_dot_inactive);
            dotView.setBackgroundDrawable(dotDrawable);
        }

        private void activateDotView(ImageView dotView) {
            activeDotView = dotView;
            Drawable dotDrawable = getResources().getDrawable(R.drawable.page_indicator_dot_active);
            activeDotView.setBackgroundDrawable(dotDrawable);
        }

        /**
         * Only positions the indicator layout; the dots are arranged by that LinearLayout itself.
         */
        public void layout(int l, int t, int r, int b) {
            indicatorLayout.layout(l, t, r, b);
        }

        public int getWidth() {
            return indicatorLayout.getWidth();
        }

        /**
         * Reports 0 until the indicator layout has been laid out once.
         */
        public int getHeight() {
            return indicatorLayout.getHeight();
        }

    }

}
