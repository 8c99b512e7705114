/*
 * Displays a NodeList as a grid: a header of column names, then one row per Item's tags, with a
 * highlighted current row. It scrolls vertically over a window of rows and pans horizontally in
 * 15-pixel steps. columns holds each column's x offset and width. setTable splits the width
 * evenly, and paint widens any column whose text overflows, re-lays out and repaints. Fire or the
 * left soft key sends the current row's value and key on a background thread, and setTable must
 * run before paint.
 */
package com.evnorio.app.gui;

import javax.microedition.lcdui.Graphics;

import unnamed.Item;
import unnamed.NodeList;

public final class TableScreen extends BaseCanvas
{

    public TableScreen(MainCanvas mainCanvas)
    {
        super(mainCanvas);
        totalWidth = 0;
    }

    public final void setTable(NodeList t)
    {
        table = t;
        rows = table.getChildren().size();
        scrollTop = 0;
        rowHeight = Resources.smallFont.getHeight() + 5;
        // Rows that fit below a 30-pixel top and a 25-pixel bottom, after one row's worth of font
        // height is taken for the header. Example: screenHeight 320, font height 15, rowHeight 20
        // gives (320-30-25-15)/20 = 12.
        windowSize = (((Resources.screenHeight - 30) - 25) - Resources.smallFont.getHeight()) / rowHeight;
        current = 0;
        AppState.softKeyLabels = (new String[] {
            Resources.sendLabel, "", Resources.backLabel
        });
        totalWidth = Resources.screenWidth - 4;
        // One entry per column name, each getting an equal integer share. Example: width 236 and 3
        // columns give 78 each, and the remainder is dropped.
        columns = new int[table.getNames().length][2];
        for(int i = 0; i < columns.length; i++)
            columns[i][1] = totalWidth / columns.length;

        layoutColumns();
        startX = 2;
    }

    /**
     * The offset of each column is the sum of the widths before it, and totalWidth becomes the sum
     * of all widths. Example: widths 78, 90, 78 give offsets 0, 78, 168 and total 246.
     */
    private void layoutColumns()
    {
        totalWidth = 0;
        for(int i = 0; i < columns.length; i++)
        {
            int sum = 0;
            totalWidth += columns[i][1];
            for(int x = 0; x < i; x++)
                sum += columns[x][1];

            columns[i][0] = sum;
        }

    }

    public final void paint(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        // last is the number of data rows drawn, the smaller of windowSize and rows. The grid
        // lines span last + 1 rows to include the header.
        int last = windowSize >= rows ? rows : windowSize;
        int first = scrollTop;
        g.setColor(Resources.headerColor);
        g.fillRect(2, 32, Resources.screenWidth - 4, rowHeight);
        g.setColor(14606046);
        g.drawLine(2, 32, Resources.screenWidth - 4, 32);
        g.setColor(14606046);
        g.drawLine(2, 32, 2, 32 + rowHeight * (last + 1));
        g.setColor(14606046);
        g.drawLine(startX + totalWidth, 32, startX + totalWidth, 32 + rowHeight * (last + 1));
        g.setClip(3, 32, Resources.screenWidth - 5, Resources.screenHeight - 32 - 25);
        // Separators are drawn at each column's left edge except the first, whose edge is the
        // border line.
        for(int c = 0; c < table.getNames().length - 1; c++)
            g.drawLine(startX + columns[c + 1][0], 32, startX + columns[c + 1][0], 32 + rowHeight * (last + 1));

        for(int c = 0; c < last + 1; c++)
        {
            g.setColor(14606046);
            g.drawLine(startX, 32 + rowHeight * (c + 1), startX + totalWidth, 32 + rowHeight * (c + 1));
        }

        for(int c = 0; c < table.getNames().length; c++)
            DrawUtil.drawText(g, table.getNames()[c], startX + columns[c][0] + (columns[c][1] - Resources.smallFont.stringWidth(table.getNames()[c])) / 2, 32 + (rowHeight - Resources.smallFont.getHeight()) / 2, Resources.smallFont, 0xffffff, 10);

        int index = 1;
        // c walks table rows from scrollTop, while index is the screen row, starting at 1 because
        // row 0 is the header.
        for(int c = first; c < first + last; c++)
        {
            Item item = table.getChild(c);
            String values[] = item.getTags();
            if(c == current)
            {
                g.setColor(Resources.colorShadow);
                g.fillRect(2, 32 + rowHeight * index, Resources.screenWidth - 4, rowHeight);
                g.setColor(14606046);
                g.drawLine(2, 32 + rowHeight * index, 2, 32 + rowHeight * index + rowHeight);
                g.setColor(14606046);
                g.drawLine(2, 32 + rowHeight * index, Resources.screenWidth - 4, 32 + rowHeight * index);
                for(int i2 = 0; i2 < values.length; i2++)
                {
                    if(i2 < values.length - 1)
                    {
                        g.setColor(14606046);
                        g.drawLine(startX + columns[i2 + 1][0], 32 + rowHeight * index, startX + columns[i2 + 1][0], 32 + rowHeight * index + rowHeight);
                    }
                    DrawUtil.drawText(g, values[i2], startX + columns[i2][0] + (columns[i2][1] - Resources.smallFont.stringWidth(values[i2])) / 2, 32 + index * rowHeight + (rowHeight - Resources.smallFont.getHeight()) / 2, Resources.smallFont, 0xffffff, 10);
                }

            } else
            {
                int j = 0;
                boolean widened = false;
                for(; j < values.length; j++)
                {
                    DrawUtil.drawText(g, values[j], startX + columns[j][0] + (columns[j][1] - Resources.smallFont.stringWidth(values[j])) / 2, 32 + index * rowHeight + (rowHeight - Resources.smallFont.getHeight()) / 2, Resources.smallFont, 0, 10);

                    // widen a column whose text does not fit
                    if(Resources.smallFont.stringWidth(values[j]) > columns[j][1])
                    {
                        widened = true;
                        // The new width is the text width plus 4. The offsets only change after
                        // layoutColumns, and the repaint request makes the next paint use them.
                        columns[j][1] = Resources.smallFont.stringWidth(values[j]) + 4;
                    }
                }

                if(widened)
                {
                    layoutColumns();
                    super.owner.repaint();
                }
            }
            index++;
        }

        g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
        super.paint(g);
    }

    public final boolean moveUp()
    {
        if(current > 0)
            current--;
        // scrollTop follows the selection upward so the current row stays visible.
        if(scrollTop > current)
            scrollTop = current;
        return true;
    }

    public final boolean moveDown()
    {
        if(current < rows - 1)
            current++;
        // Example: windowSize 12 and scrollTop 0, with current moving from 11 to 12, gives 11 <
        // 12, so scrollTop becomes 1.
        if((scrollTop + windowSize) - 1 < current)
            scrollTop = (current - windowSize) + 1;
        return true;
    }

    public final void moveLeft()
    {
        // Panning back is allowed only while the grid is shifted left of its starting x of 2.
        if(startX < 2)
            startX += 15;
    }

    public final void moveRight()
    {
        // Shifts the grid left while its right edge lies past the screen. Example: totalWidth 300
        // on a 240-pixel screen moves startX from 2 to -13, then to -28, and so on.
        if(startX + totalWidth > Resources.screenWidth)
            startX -= 15;
    }

    public final void onLeftSoftKey()
    {
        onFire();
    }

    public final void onRightSoftKey()
    {
        System.out.println("quay lai?");
        super.owner.reset();
    }

    public final void onFire()
    {
        String value = table.getChild(current).getValue();
        String key = table.getChild(current).getKey();
        // Only a non-blank value starts a send, and SendMessageTask gets this screen, the value
        // and the row's key on a new thread.
        if(value != null && value.trim().length() > 0)
        {
            Thread t = new Thread(new SendMessageTask(this, value, key));
            t.start();
        }
    }

    private int current;
    private int scrollTop;
    private int windowSize;
    private int rowHeight;
    private int rows;
    private NodeList table;
    /**
     * Per column: [0] is the x offset relative to startX and [1] is the width.
     */
    private int columns[][];
    private int totalWidth;
    /**
     * Left edge of the grid, changed by horizontal panning.
     */
    private int startX;
}
