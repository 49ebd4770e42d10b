/*
 * Touches are mapped to a 3×3 grid whose square size is computed in onSizeChanged. detectAndAddHit
 * appends each newly hit cell, plus any middle cell skipped by a straight or diagonal jump, to
 * both the ordered pattern list and the drawLookup grid. The listener hears "started" on the first
 * cell, "progress" on every cell added during a move, "detected" on lift and "aborted" on cancel.
 * The caller sets the DisplayMode, which switches dots and line to the "wrong" look; every new
 * touch-down clears the pattern and returns the mode to DEFAULT. onDraw paints the dots from
 * lazily decoded bitmaps, or plain circles when no resource is set, then the connecting path.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 lock pattern: the user draws a line through the dots; the listener gets the cells drawn.
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;
    /**
     * The hit radius is 35% of the smaller square side; in a 280 px square that is 98 px, so
     * touches near a square's corners hit nothing.
     */
    private static final float HIT_FACTOR = 0.35f;
    /**
     * Dots are drawn at 60% of the smaller square side; 168 px in a 280 px square.
     */
    private static final float DOT_FACTOR = 0.6f;
    private static final int LINE_COLOR_WRONG = 0xFFFF5252;
    /**
     * This half-transparent white is used only for fallback circles when no bitmap is set.
     */
    private static final int DOT_COLOR = 0x80FFFFFF;

    /** One dot of the grid, by row and column. */
    public static class Cell {
        /**
         * Every position has one shared instance, so Cell.of always returns the same object for
         * the same row and column.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Values outside 0..2 throw, so a bad row or column fails here instead of indexing the
            // arrays.
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("row and column must be in 0.." + (SIZE - 1));
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Cell)) {
                return false;
            }
            Cell other = (Cell) o;
            return row == other.row && column == other.column;
        }

        @Override
        public int hashCode() {
            // row * 3 + column gives a distinct value from 0 to 8 for each cell; for example,
            // (2,1) gives 7.
            return row * SIZE + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public enum DisplayMode {
        CORRECT, WRONG, DEFAULT
    }

    public interface PatternListener {
        void onPatternStarted();

        void onPatternAborted();

        void onPatternProgress(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * The list keeps the drawing order, and drawLookup marks the same cells for quick membership
     * checks; addCell and resetPattern keep the two in step.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(SIZE * SIZE);
    private final boolean[][] drawLookup = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path linePath = new Path();
    private final RectF cellRect = new RectF();

    /**
     * The listener may be null; every callback is guarded.
     */
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private boolean inputEnabled = true;
    private boolean tactileFeedbackEnabled;
    /**
     * While true, onDraw extends the line to the finger, and a cancel reports an abort.
     */
    private boolean patternInProgress;
    private float inProgressX = -1;
    private float inProgressY = -1;
    /**
     * Both are 0 until the first layout, and checkForNewHit rejects every touch until then.
     */
    private float squareWidth;
    private float squareHeight;
    private int lineColorRight = 0xFF6A51A4;

    /**
     * A resource id of 0 means no bitmap, and drawDot then draws a circle.
     */
    private int itemInsideRes;
    private int itemInsideWrongRes;
    private int selectedRes;
    private int selectedWrongRes;
    private Bitmap itemInside;
    private Bitmap itemInsideWrong;
    private Bitmap selected;
    private Bitmap selectedWrong;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the view keep receiving the rest of a touch gesture after
        // ACTION_DOWN.
        setClickable(true);
        dotPaint.setColor(DOT_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void setLineColorRight(int color) {
        lineColorRight = color;
        invalidate();
    }

    /**
     * Each setter drops the cached bitmap, so the next draw decodes the new resource.
     */
    public void setGesturePatternItemInside(int resId) {
        itemInsideRes = resId;
        itemInside = null;
        invalidate();
    }

    public void setResGesturePatternIteInsideWrong(int resId) {
        itemInsideWrongRes = resId;
        itemInsideWrong = null;
        invalidate();
    }

    public void setGesturePatternSelected(int resId) {
        selectedRes = resId;
        selected = null;
        invalidate();
    }

    public void setGesturePatternSelectedWrong(int resId) {
        selectedWrongRes = resId;
        selectedWrong = null;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * Clearing also returns the display mode to DEFAULT, since resetPattern resets it.
     */
    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                drawLookup[i][j] = false;
            }
        }
        displayMode = DisplayMode.DEFAULT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified side takes the other side's size and the smaller side wins, so the view
        // is always square; an exact 1080 width with an unspecified height gives 1080×1080, and at
        // most 1080×800 gives 800×800.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Padding is removed before dividing by 3; a 900 px view with 30 px padding on each side
        // gives 280 px squares.
        squareWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        squareHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
        // The line is 8% of a square side, for example 22.4 px for 280 px squares.
        linePaint.setStrokeWidth(Math.min(squareWidth, squareHeight) * 0.08f);
    }

    private float centerX(int column) {
        // Column 1 with 30 px padding and 280 px squares has its centre at 30 + 280 + 140 = 450.
        return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * squareHeight + squareHeight / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled view pass touches on to others.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        // getAction is not masked, so secondary-pointer events fall to the default case and return
        // false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every touch-down starts a fresh pattern in DEFAULT mode, even if the caller was
                // still showing a result.
                resetPattern();
                // "Started" is sent here only when the touch-down lands on a dot; otherwise the
                // first cell reached during a move sends it.
                if (detectAndAddHit(event.getX(), event.getY()) != null) {
                    patternInProgress = true;
                    notifyStarted();
                }
                inProgressX = event.getX();
                inProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                int before = pattern.size();
                detectAndAddHit(event.getX(), event.getY());
                // Progress is reported only when cells were added, and the listener receives a
                // copy of the list.
                if (pattern.size() > before) {
                    if (before == 0) {
                        patternInProgress = true;
                        notifyStarted();
                    }
                    if (listener != null) {
                        listener.onPatternProgress(new ArrayList<>(pattern));
                    }
                }
                inProgressX = event.getX();
                inProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The pattern stays on screen after lift until the caller clears it; only the
                // trailing line to the finger disappears.
                patternInProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel before any cell was hit does not report an abort.
                if (patternInProgress) {
                    patternInProgress = false;
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternAborted();
                    }
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void notifyStarted() {
        if (listener != null) {
            listener.onPatternStarted();
        }
    }

    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        // A jump of 2 along a row or column, with the other delta 0 or 2, fills in the middle
        // cell: (0,0) to (2,2) adds (1,1), and (0,0) to (0,2) adds (0,1). For (0,0) to (2,1), or
        // for adjacent cells, the fill-in stays on the last cell, which is already drawn, so
        // nothing is added.
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            int fillInRow = last.row;
            int fillInColumn = last.column;
            if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                fillInRow = last.row + (dRow > 0 ? 1 : -1);
            }
            if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                fillInColumn = last.column + (dColumn > 0 ? 1 : -1);
            }
            // A middle cell that is already in the pattern is passed over, not added a second
            // time.
            if (!drawLookup[fillInRow][fillInColumn]) {
                addCell(Cell.of(fillInRow, fillInColumn));
            }
        }
        addCell(cell);
        // Haptic feedback is given once per hit, and not for filled-in cells.
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        return cell;
    }

    private void addCell(Cell cell) {
        drawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    private Cell checkForNewHit(float x, float y) {
        if (squareWidth <= 0 || squareHeight <= 0) {
            return null;
        }
        // The cast truncates toward zero, so a touch 10 px inside the left padding gives column 0;
        // the explicit padding checks below reject it.
        int column = (int) ((x - getPaddingLeft()) / squareWidth);
        int row = (int) ((y - getPaddingTop()) / squareHeight);
        // Cells already in the pattern are rejected, so no cell can be hit twice in one gesture.
        if (x < getPaddingLeft() || y < getPaddingTop() || row >= SIZE || column >= SIZE || drawLookup[row][column]) {
            return null;
        }
        float radius = Math.min(squareWidth, squareHeight) * HIT_FACTOR;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // The hit must fall inside a circle around the cell's centre, not anywhere in its square.
        if (dx * dx + dy * dy > radius * radius) {
            return null;
        }
        return Cell.of(row, column);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean wrong = displayMode == DisplayMode.WRONG;
        float dotSize = Math.min(squareWidth, squareHeight) * DOT_FACTOR;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float cx = centerX(column);
                float cy = centerY(row);
                cellRect.set(cx - dotSize / 2, cy - dotSize / 2, cx + dotSize / 2, cy + dotSize / 2);
                boolean on = drawLookup[row][column];
                // Unselected dots always use the normal inner bitmap; selected dots use the
                // "wrong" bitmaps only in WRONG mode.
                Bitmap inside = on && wrong ? insideWrongBitmap() : insideBitmap();
                // The fallback circles are one sixth of the dot size for the inner dot and one
                // half for the selected ring.
                drawDot(canvas, inside, dotSize / 6f);
                if (on) {
                    drawDot(canvas, wrong ? selectedWrongBitmap() : selectedBitmap(), dotSize / 2f);
                }
            }
        }
        if (pattern.isEmpty()) {
            return;
        }
        // The line is red in WRONG mode and lineColorRight otherwise.
        linePaint.setColor(wrong ? LINE_COLOR_WRONG : lineColorRight);
        // rewind reuses the one path object on every frame.
        linePath.rewind();
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            if (i == 0) {
                linePath.moveTo(centerX(cell.column), centerY(cell.row));
            } else {
                linePath.lineTo(centerX(cell.column), centerY(cell.row));
            }
        }
        if (patternInProgress) {
            linePath.lineTo(inProgressX, inProgressY);
        }
        canvas.drawPath(linePath, linePaint);
    }

    /**
     * This draws into cellRect, so the caller must set that rectangle for the current cell first.
     */
    private void drawDot(Canvas canvas, Bitmap bitmap, float fallbackRadius) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, cellRect, bitmapPaint);
        } else {
            canvas.drawCircle(cellRect.centerX(), cellRect.centerY(), fallbackRadius, dotPaint);
        }
    }

    /**
     * Decoding happens on first use and is then cached until the matching setter clears it.
     */
    private Bitmap insideBitmap() {
        if (itemInside == null) {
            itemInside = decode(itemInsideRes);
        }
        return itemInside;
    }

    private Bitmap insideWrongBitmap() {
        if (itemInsideWrong == null) {
            itemInsideWrong = decode(itemInsideWrongRes);
        }
        return itemInsideWrong;
    }

    private Bitmap selectedBitmap() {
        if (selected == null) {
            selected = decode(selectedRes);
        }
        return selected;
    }

    private Bitmap selectedWrongBitmap() {
        if (selectedWrong == null) {
            selectedWrong = decode(selectedWrongRes);
        }
        return selectedWrong;
    }

    private Bitmap decode(int resId) {
        // Resource id 0 gives null without decoding, so that dot falls back to a circle.
        return resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
    }
}
