/*
 * Lays out components row by row like GridLayout, but gives each column the width of its widest
 * component and each row the height of its tallest. Both the size queries and the layout recompute
 * the cell sizes from the components' preferred sizes each time, under the AWT tree lock.
 */
package daldalio.gui.swingcomponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * GridLayout der hver kolonne er så bred som den bredeste komponenten i
 * kolonnen, og hver rad så høy som den høyeste i raden, i stedet for like
 * store celler.
 */
public class GridLayoutDynamic extends GridLayout {

    public GridLayoutDynamic() {
        super();
    }

    private int[][] cellSizes(Container parent) {
        int count = parent.getComponentCount();
        // With no fixed column count the columns follow from the rows, rounded up: 7 components in
        // 3 rows give (7 + 2) / 3 = 3 columns. The default constructor sets one row, so every
        // component goes into a single row.
        int cols = getColumns() > 0 ? getColumns()
                : Math.max(1, (count + getRows() - 1) / Math.max(1, getRows()));
        // Rows are rounded up as well: 7 components in 3 columns give 3 rows, the last holding one
        // component.
        int rows = (count + cols - 1) / cols;
        int[] widths = new int[cols];
        int[] heights = new int[rows];
        for (int i = 0; i < count; i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            // Index i falls in column i % cols and row i / cols; with 3 columns, component 4 lands
            // in column 1 of row 1.
            widths[i % cols] = Math.max(widths[i % cols], d.width);
            heights[i / cols] = Math.max(heights[i / cols], d.height);
        }
        return new int[][] {widths, heights};
    }

    private static int sum(int[] sizes, int gap) {
        int total = 0;
        for (int size : sizes) {
            total += size;
        }
        // Gaps lie only between cells, so n sizes add n - 1 gaps; an empty array adds none.
        return total + Math.max(0, sizes.length - 1) * gap;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Holding the tree lock keeps the component list from changing while it is measured.
        synchronized (parent.getTreeLock()) {
            int[][] sizes = cellSizes(parent);
            Insets insets = parent.getInsets();
            return new Dimension(insets.left + insets.right + sum(sizes[0], getHgap()),
                    insets.top + insets.bottom + sum(sizes[1], getVgap()));
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // The minimum is the preferred size, so the layout never plans for cells smaller than
        // their largest component.
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            int[][] sizes = cellSizes(parent);
            int[] widths = sizes[0];
            int[] heights = sizes[1];
            Insets insets = parent.getInsets();
            int y = insets.top;
            for (int row = 0; row < heights.length; row++) {
                int x = insets.left;
                for (int col = 0; col < widths.length; col++) {
                    // Cells are numbered row by row; positions past the last component stay empty
                    // but still move x on, so the columns stay aligned.
                    int i = row * widths.length + col;
                    if (i < parent.getComponentCount()) {
                        Component c = parent.getComponent(i);
                        // Each component is stretched to the full cell, not its own preferred
                        // size; space beyond the preferred size is left empty at the right and
                        // bottom.
                        c.setBounds(x, y, widths[col], heights[row]);
                    }
                    x += widths[col] + getHgap();
                }
                y += heights[row] + getVgap();
            }
        }
    }
}
