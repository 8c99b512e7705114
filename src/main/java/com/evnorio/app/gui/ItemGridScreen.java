package com.evnorio.app.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.TreeNode;

/**
 * ItemGridScreen
 *
 */

public final class ItemGridScreen extends BaseCanvas {

    /**
     * the 2 Dimension array images list
     */
    private Image[][] cellImages;

    /**
     * the cell count in every row
     */
    private int columns;

    /**
     * screen can be show max row number
     */
    private int visibleRows;

    /**
     * images total row number
     */
    private int rowCount;

    /**
     * the gap around of icons and adjust the image in the center of screen
     */
    private int cellGap ;

    /**
     * the y offset of the grid while scrolling
     */
    private static int scrollY = -1;

    /**
     * the first row index of screen
     */
    private static int topRow = 0;

    /**
     * the top row y location
     */
    private int gridTop = 0;

    /**
     * the bottom of image offset y from the top
     */
    private int gridHeight;

    /**
     * the Height Gap around of icons and adjust the image in the center of screen
     */
    private int rowGap ;

    /**
     * the y location of the last rows that fit on the screen
     */
    private int bottomY;

    /**
     * the icon width
     */
    private int cellSize;
    private MarqueeBar selector;

    /**
     * Lays out goalIcons in a grid of at most 4 columns. There must be at least one icon, and
     * spacing uses the first icon's size for all of them. itemList needs one child per icon,
     * because labels are read by the same index.
     */
    public ItemGridScreen(MainCanvas owner) {

        super(owner);

        cellImages = new Image[Resources.goalIcons.length][1];

		//遍历goalicon 给cellimages 数组赋值
		//给每列（包括第一列）都设置成图标
        for (int i = 0; i < Resources.goalIcons.length; i ++) {

            cellImages[i][0] = Resources.goalIcons[i];
        }

        cellSize = cellImages[0][0].getWidth();

        //设置顶部高度
        gridTop = 30 - cellSize - Resources.smallFont.getHeight()+5;

        //自定义的getLineHeight
        visibleRows = (Resources.screenHeight - 30 - 20) /
                      (cellSize + Resources.tahomaFont.lineHeight + 4);

        // Example: visibleRows is (320 - 50) / (40 + 14 + 4) = 4, and columns is (240 - 40) / 48 =
        // 4. The screen must be at least 2 * cellSize + 8 wide, or columns is 0 and the rowCount
        // division fails.
        columns = (Resources.screenWidth - cellSize) / (cellSize + 8); //include gap

        if (columns > 4) {
            columns = 4;
        }
        // scrollY and topRow are static, so the -1 sentinel sets scrollY only on the first
        // construction. Later instances keep the previous scroll position.
        if (scrollY == -1) {
            scrollY = gridTop;
        }

        //一个图标和一个描述(这里是图标正下面的描述)为一组item显示，如果放行上下的话就是根据高度平分
        rowGap = (Resources.screenHeight - 30 - 20 - visibleRows *
                  (cellImages[0][0].getHeight() + Resources.smallFont.getHeight())) /
                 ((visibleRows + 1));

        // Up to here rowGap is the spare height split over visibleRows + 1 gaps, e.g. (270 - 4 *
        // (40 + 12)) / 5 = 12. The label height is then added for each row's caption.
        rowGap += Resources.smallFont.getHeight();
        // Spare width split over columns + 1 gaps: (240 - 4 * 40) / 5 = 16.
        cellGap = (Resources.screenWidth - columns * (cellImages[0][0].getWidth())) / ((columns + 1));

        if (rowGap > 4) {
            gridTop += 4 + Resources.smallFont.getHeight() - rowGap;
        }
        // Rows are rounded up, so 10 icons in 4 columns give 3 rows.
        rowCount = Resources.goalIcons.length / columns +
                   (Resources.goalIcons.length % columns == 0 ? 0 : 1);

        gridHeight = gridTop + rowCount * (rowGap + cellSize);

        bottomY = gridHeight;

        // Steps back one row pitch at a time until the last row fits on screen. Wrapping to the
        // end places scrollY from bottomY.
        while (bottomY > Resources.screenHeight) {

            bottomY = bottomY - (rowGap + cellSize);
        }

        selector = new MarqueeBar(this.owner);
        selector.stopped = false;
    }

    /**
     * Keeps selectedName matched to the selection after the base class has moved it.
     */
    public final void handleKey(int keyCode) {
        super.handleKey(keyCode);
        AppState.selectedName =
            ((TreeNode) AppState.itemList.getChild(AppState.selectedIndex)).getName();
    }

    /**
     * Item screen ids start at 10, so item 0 opens 10.
     */
    final void onFire() {
        owner.navigate((short) (AppState.selectedIndex + 10));
    }

    /**
     * Option 10 is listed only when updateUrl is non-blank after trimming.
     */
    public final void onLeftSoftKey() {
        short menuOptions[];

        if (AppState.languageOption == 5) {
            if (AppState.updateUrl.trim().length() > 0) {
                menuOptions = new short[] {
                    1, 3, 10, 12, 39, 6, 46,
                };
            }
            else {
                menuOptions = new short[] {
                    1, 3, 12, 39, 6, 46,
                };
            }
            AppState.languageOption = 6;
        }
        else {
            if (AppState.updateUrl.trim().length() > 0) {
                menuOptions = new short[] {
                    1, 3, 10, 12, 39, 5, 46,
                };
            }
            else {
                menuOptions = new short[] {
                    1, 3, 12, 39, 5, 46,
                };
            }
            AppState.languageOption = 5;
        }

        MenuList m = new MenuList(owner, menuOptions, null, "Tuy Chon");

        owner.setOverlay(m);
    }

    public final void onRightSoftKey() {
        ExitConfirmScreen menu = new ExitConfirmScreen(owner);
        menu.requestExit();
        menu.setTitle(Resources.noticeTitle);
        menu.text = " Bạn có chắc muốn thoát khỏi ứng dụng không?";

        owner.setAlert(menu);
    }

    final boolean moveUp() {
        int k;

        // Up from the top row wraps to the bottom of the same column. The extra 1 applies when
        // this column has a cell in the last row, always so when that row is full. With 10 items
        // and 4 columns, column 1 (1 < 10 % 4) goes to index 9 and column 3 goes to index 7.
        if (AppState.selectedIndex < columns) {

            k = (AppState.selectedIndex % columns <
                 AppState.itemList.childCount() % columns ||
                 AppState.itemList.childCount() % columns == 0)
                ? 1 : 0;
            System.out.println("t=" + k);

            //scrollY 是最后显示的 一组item 与顶部模板的 间距 
            scrollY = bottomY -
                (rowGap + cellSize) * (rowCount + k);

            AppState.selectedIndex = (rowCount - 2 + k) * columns +
                AppState.selectedIndex % columns;

            System.out.println("index=" + AppState.selectedIndex);

            topRow = (rowCount - visibleRows - 1) + k;
            System.out.println("top rowindex:" + topRow);
            // A grid whose rows all fit stays at the top.
            if (topRow <= 0) {
                topRow = 0;
                scrollY = gridTop;
            }
        }
        else {

            // Leaving the top visible row scrolls the grid down one row pitch.
            if ((AppState.selectedIndex / columns) == topRow) {

                topRow--;
                scrollY += rowGap + cellSize;
            }

            AppState.selectedIndex -= columns;
        }

        return true;
    }

    final boolean moveDown() {

        // Wraps to row 0 of the same column when no item lies below. With 10 items and 4 columns,
        // that means indices 6 to 9.
        if (AppState.selectedIndex > cellImages.length - 1 - columns) {

            AppState.selectedIndex %= columns;
            scrollY = gridTop;
            topRow = 0;
        }
        else {

            AppState.selectedIndex += columns;

            // Entering the row just past the visible ones scrolls up one row pitch.
            if ((AppState.selectedIndex / columns) ==
                (topRow + visibleRows)) {

                topRow += 1;
                scrollY -= rowGap + cellSize;
            }
        }

        return true;
    }

    final void moveLeft() {

        // Left from the first item wraps to the last item and scrolls to the end.
        if (AppState.selectedIndex == 0) {

            scrollY = bottomY - (rowGap + cellSize) * (rowCount + 1);
            AppState.selectedIndex = cellImages.length - 1;
            topRow = rowCount - visibleRows;
            // A grid whose rows all fit stays at the top.
            if (topRow <= 0) {
                topRow = 0;
                scrollY = gridTop;
            }
        }
        else {

            // Only leaving the first column of the top visible row scrolls back a row.
            if (((AppState.selectedIndex / columns) == topRow) &&
                (AppState.selectedIndex % columns) == 0) {

                topRow--;
                scrollY += rowGap + cellSize;
            }

            AppState.selectedIndex--;
        }
    }

    final void moveRight() {

        // Right from the last item wraps to the first and resets scrolling.
        if (AppState.selectedIndex == cellImages.length - 1) {

            AppState.selectedIndex = 0;
            scrollY = gridTop;
            topRow = 0;
        }
        else {

            AppState.selectedIndex++;

            if ((AppState.selectedIndex / columns) ==
                (topRow + visibleRows)) {

                topRow += 1;
                scrollY -= rowGap + cellSize;
            }
        }
    }

    public final void paint(Graphics g) {
        int selX = 1;
        int selY = 1;
        int cellX;
        int cellY;

        AppState.softKeyLabels = new String[] {
            Resources.optionsLabel, "", Resources.exitLabel,
        };

        g.setColor(0xffffff);

        //填充背景色 全屏填充
        g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);

        //裁剪区域从网格顶部到屏幕底部
        g.setClip(0, gridTop, Resources.screenWidth,
                  (Resources.screenHeight - gridTop));

        //cellX 横轴起点  cellY 纵坐标起点
        cellX = cellGap; //横轴起点是 列与列 区域间距
        // cellY gains one pitch before the first row, so row 0 is drawn at scrollY + cellSize +
        // rowGap.
        cellY = scrollY;

        int cellImageCount = cellImages.length;

        for (int i = 0; i < cellImageCount; i++) {

			//第一列 每行都会执行 然后下面每列都会执行
            if ((i % columns) == 0) {

				//横轴恢复起点
				// 纵坐标需要加上两行间距
                cellY = cellY + cellSize + rowGap;
                cellX = cellGap;
            }

			//load first imags
            final Image img = cellImages[i][0];
            int imgWidth = img.getWidth();
            int textWidth =
                Resources.smallFont.stringWidth(((TreeNode) AppState.itemList.getChild(
                    i)).getName());
            // The selected cell is only recorded here. It is drawn after the loop, so it sits on
            // top of the selector.
            if (i == AppState.selectedIndex) {

                selX = cellX; //这里通过一个值拷贝 进行复制，
                selY = cellY;
            }
            else {

                g.drawImage(img, cellX, cellY,
                            Graphics.TOP | Graphics.LEFT);

                Vector subItems;
                String truncatedText;

                subItems = Resources.tahomaFont.wrap(((TreeNode) AppState.itemList.
                                                     getChild(i)).getName(),
                                                     cellSize);
                // A label that wraps past one line keeps its first line plus "..". It is centred
                // under the icon, so text 30 wide in a 40-pixel cell starts 5 in.
                if (subItems.size() > 1) {
                    truncatedText = (String) subItems.elementAt(0);
                    truncatedText += "..";

                }
                else {
                    truncatedText = ((TreeNode) AppState.itemList.getChild(i)).getName();
                }

                textWidth = Resources.tahomaFont.measure(truncatedText);

                Resources.tahomaFont.drawString(g, truncatedText,
                                                cellX +
                                                (cellSize - textWidth) / 2,
                                                cellY + img.getHeight() + 4);
            }

            cellX += cellSize + cellGap;
        }

        // Widened by cellGap, half on each side, and tall enough for the icon and its label.
        selector.setBounds(selX - (cellGap / 2), selY - 2,
                           cellSize + cellGap,
                           cellSize + Resources.tahomaFont.lineHeight + 4);

        selector.setText(((TreeNode) AppState.itemList.getChild(AppState.selectedIndex)).
                         getName());
        selector.draw(g);
        g.drawImage(cellImages[AppState.selectedIndex][0], selX, selY, Graphics.TOP | Graphics.LEFT);

        // The full clip is restored so super.paint can draw outside the grid area.
        g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);

        super.paint(g);
    }

}
