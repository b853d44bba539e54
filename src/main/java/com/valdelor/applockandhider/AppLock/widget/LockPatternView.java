/*
 * Touch input builds the pattern. ACTION_DOWN wipes the last pattern. Each move point, including
 * the batched historical ones, goes through handleMove to detectAndAddHit, which adds a cell the
 * first time it is hit. ACTION_UP reports a copy of the pattern, and ACTION_CANCEL clears it.
 * mPattern keeps the order and mPatternDrawLookup mirrors which cells are in it. onDraw reads
 * both, together with the display mode and the last finger position. Drawing reads SpUtil on every
 * frame, so SpUtil must be initialised before this view is shown.
 */
package com.valdelor.applockandhider.AppLock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.valdelor.applockandhider.AppLock.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 unlock pattern grid that fills the view. Cell (row, col) has its centre at
 * ((col + 0.5) * width / 3, (row + 0.5) * height / 3). Touching or dragging over a cell adds it
 * once; lifting the finger reports the pattern to the listener.
 */
public class LockPatternView extends View {

    /**
     * Colours for cells not in the pattern, for the pattern in Correct or Animate mode, and for
     * the pattern in Wrong mode.
     */
    private static final int COLOR_CELL = 0xFF9E9E9E;
    private static final int COLOR_CORRECT = 0xFF2196F3;
    private static final int COLOR_WRONG = 0xFFF44336;

    /** Share of the smaller cell side within which a touch hits the cell. */
    private static final float HIT_FACTOR = 0.4f;

    public static class Cell {
        /**
         * Nine shared instances, so two equal cells are the same object; list equality and
         * contains work through identity, since Cell has no equals of its own.
         */
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** Returns the one shared instance for this cell. */
        public static Cell of(int row, int column) {
            // Anything outside the 3x3 grid is refused rather than wrapped.
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be 0..2");
            }
            return sCells[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * Only Wrong changes the look; Animate draws the same as Correct.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /**
     * One gesture calls onPatternStart, then onPatternCellAdded once per new cell, then
     * onPatternDetected on lift. onPatternCleared fires on a down outside every cell or on a
     * cancel. Each list passed is a fresh copy.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * Must be cleared together with mPattern; it gives a constant-time check that a cell is
     * already taken.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private OnPatternListener mOnPatternListener;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    /**
     * True from the first cell until the finger lifts; while it is set, onDraw draws a last
     * segment to the finger.
     */
    private boolean mPatternInProgress = false;
    private boolean mEnableHapticFeedback = true;
    /**
     * The last finger position; -1 before any touch.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    private final Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mCellPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mEnableHapticFeedback = tactileFeedbackEnabled;
    }

    /**
     * Wipes the pattern and resets the mode to Correct, but calls no listener method.
     */
    public void clearPattern() {
        resetPattern();
    }

    private void resetPattern() {
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        mPatternDisplayMode = DisplayMode.Correct;
        mPatternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A side that is not fixed follows the other one, so the grid stays square.
        if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            width = widthMode == MeasureSpec.UNSPECIFIED ? height : Math.min(width, height);
        } else if (heightMode != MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY) {
            height = heightMode == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            int side;
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                side = height;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                side = width;
            } else {
                side = Math.min(width, height);
            }
            width = side;
            height = side;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Example: a width of 900 puts column 2 at a centre of 2.5 * 300 = 750.
     */
    private float getCenterX(int column) {
        return (column + 0.5f) * getWidth() / 3f;
    }

    private float getCenterY(int row) {
        return (row + 0.5f) * getHeight() / 3f;
    }

    /** The cell whose hit circle holds (x, y), or null. */
    private Cell findCell(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Example: a 900 by 900 view has 300 px cells and a 120 px hit radius, so neighbouring
        // centres 300 apart leave a 60 px gap where no cell is hit.
        float hitRadius = Math.min(cellWidth, cellHeight) * HIT_FACTOR;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - getCenterX(column);
                float dy = y - getCenterY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /** Adds the cell under (x, y) if there is one not yet in the pattern; returns it or null. */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = findCell(x, y);
        // Cells are added only when a touch point lands in their circle; a cell crossed between
        // two samples is not filled in.
        if (cell == null || mPatternDrawLookup[cell.getRow()][cell.getColumn()]) {
            return null;
        }
        mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mEnableHapticFeedback) {
            // These flags ignore the view's and the system's haptic settings, so only
            // mEnableHapticFeedback decides.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
        return cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume touches, so they go on to its parent.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts over, throwing away the previous pattern and its Wrong
                // colouring.
                resetPattern();
                if (findCell(x, y) != null) {
                    mPatternInProgress = true;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternStart();
                    }
                    detectAndAddHit(x, y);
                } else if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Replaying the batched points keeps a fast drag from skipping a cell between two
                // move events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(x, y);
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no cells reports nothing. A non-empty pattern stays drawn, without
                // the trailing segment, until the next touch or clearPattern.
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    invalidate();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away, so the partial pattern is dropped and not reported
                // as detected.
                resetPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void handleMove(float x, float y) {
        if (findCell(x, y) == null) {
            return;
        }
        // Starts the pattern on the first cell reached when the down landed between cells.
        if (mPattern.isEmpty() && !mPatternInProgress) {
            // The finger went down between cells and has now reached the first one.
            mPatternInProgress = true;
            mPatternDisplayMode = DisplayMode.Correct;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
        detectAndAddHit(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float size = Math.min(cellWidth, cellHeight);
        int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        // When the line is hidden, the chosen cells are still drawn in the larger size, so
        // progress stays visible.
        boolean hideLine = SpUtil.getInstance().getBoolean("lock_is_hide_line");
        if (!hideLine && !mPattern.isEmpty()) {
            mPathPaint.setColor(activeColor);
            // Example: 300 px cells give an 18 px stroke.
            mPathPaint.setStrokeWidth(size * 0.06f);
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = getCenterX(cell.getColumn());
                float cy = getCenterY(cell.getRow());
                if (i == 0) {
                    mPath.moveTo(cx, cy);
                } else {
                    mPath.lineTo(cx, cy);
                }
            }
            if (mPatternInProgress) {
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            canvas.drawPath(mPath, mPathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = getCenterX(column);
                float cy = getCenterY(row);
                // Example: with 300 px cells, a chosen cell has a radius of 54 px and any other
                // cell 30 px.
                if (mPatternDrawLookup[row][column]) {
                    mCellPaint.setColor(activeColor);
                    canvas.drawCircle(cx, cy, size * 0.18f, mCellPaint);
                } else {
                    mCellPaint.setColor(COLOR_CELL);
                    canvas.drawCircle(cx, cy, size * 0.1f, mCellPaint);
                }
            }
        }
    }
}
