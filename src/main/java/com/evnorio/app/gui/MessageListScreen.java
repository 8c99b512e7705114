/*
 * The top-level list of AppState.itemList categories, each drawn with the goalIconsSmall icon at
 * the same index, inside a window of visibleCount rows starting at y 35. The selection is the
 * shared AppState.selectedIndex. The constructor derives the window firstVisible..lastVisible from
 * it, and moveUp and moveDown shift the window and wrap at both ends. Fire opens the selected
 * category, the left soft key opens the options overlay, and the right soft key raises the exit
 * prompt.
 */
package com.evnorio.app.gui;

import javax.microedition.lcdui.Graphics;
import unnamed.TreeNode;

public final class MessageListScreen extends BaseCanvas {
	private final int listTop = 35;
	private int highlightColor = Resources.colorAccent; // chon mau nen cho item
	private ScrollItem selectedPainter;// to item
	private ScrollItem itemPainter;// to item
	private int firstVisible; // chi so nho nhat
	private int lastVisible; // chi so lon nhat
	private int itemHeight;
	private int visibleCount; // so item hien len men hinh
	private int itemGap; // khoang trong giua cac item
	private int textX;
	private int textWidth;

	public MessageListScreen(MainCanvas mainCanvas) {
		super(mainCanvas);
		this.owner = mainCanvas;
		this.itemPainter = new ScrollItem(this.owner);
		this.itemPainter.highlightColor = highlightColor;
		this.itemPainter.selected = false;
		this.selectedPainter = new ScrollItem(this.owner);
		this.selectedPainter.highlightColor = highlightColor;
		this.itemHeight = Resources.goalIconsSmall[0].getHeight() + 8;// chieu cao
		// cua item +
		// khoang
		// trong
		// giua cac
		// hang

		this.visibleCount = (Resources.screenHeight - this.listTop - 24)
				/ this.itemHeight;

		this.itemGap = 2;

		// visibleCount is the space below listTop minus 24, divided by itemHeight. With height 320
		// and a 20-pixel icon, (320-35-24)/28 = 9. With selectedIndex 12, firstVisible becomes 4
		// and lastVisible 12, so the selection sits on the last row.
		if (AppState.selectedIndex < this.visibleCount) {
			this.firstVisible = 0;
		} else {
			this.firstVisible = (AppState.selectedIndex - this.visibleCount) + 1;
		}

		if (this.visibleCount < AppState.itemList.childCount()) {
			this.lastVisible = (this.firstVisible + this.visibleCount) - 1;
		} else {
			this.lastVisible = AppState.itemList.childCount() - 1;
		}

		this.textWidth = Resources.screenWidth - 12;
		this.textX = 2;
		AppState.softKeyLabels = new String[] { Resources.optionsLabel, "",
				Resources.exitLabel };
	}

	public final void paint(Graphics graphics) {
		AppState.softKeyLabels = new String[] { Resources.optionsLabel, "",
				Resources.exitLabel };
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);

		// The scroll bar appears only when there are more items than rows.
		if (this.visibleCount < AppState.itemList.childCount()) {
			DrawUtil.drawScrollBar(graphics, Resources.screenWidth - 9,
					this.listTop, (Resources.screenHeight
							- Resources.iconBarImage.getHeight() - 3)
							- 12, this.visibleCount, AppState.selectedIndex,
					AppState.itemList.childCount());
		}

		this.paintList(graphics, 0, this.listTop, Resources.screenWidth,
				Resources.screenHeight - this.listTop);

		super.paint(graphics);
	}

	private void paintList(Graphics graphics, int x, int y, int width,
			int height) {
		int nextY = y;// top co dinh
		int index;// visible index

		// set font
		graphics.setFont(Resources.smallFont);

		// set clip
		graphics.setClip(x, this.listTop, width, height);

		// Item
		for (index = this.firstVisible; index <= this.lastVisible; ++index) {
			// Each row after the first moves down by itemHeight plus itemGap, so the window's row
			// k sits at 35 + k*(itemHeight+2).
			nextY += index == this.firstVisible ? 0
					: this.itemHeight + this.itemGap;
			// select item
			if (AppState.selectedIndex != index) {
				// The icon is looked up by list index, so goalIconsSmall needs at least as many
				// entries as itemList has children.
				this.itemPainter.setIcon(Resources.goalIconsSmall[index]);
				this.itemPainter.setBounds(this.textX, nextY, this.textWidth,
						this.itemHeight);
				this.itemPainter
						.setText(((TreeNode) AppState.itemList.getChild(index)).getName());
				this.itemPainter.draw(graphics);
			} else {
				this.selectedPainter.setIcon(Resources.goalIconsSmall[index]);
				this.selectedPainter.setBounds(this.textX, nextY, this.textWidth,
						this.itemHeight);
				this.selectedPainter
						.setText(((TreeNode) AppState.itemList.getChild(index)).getName());
				this.selectedPainter.draw(graphics);
			}
		}
	}

	final boolean moveUp() {
		// up
		if (AppState.selectedIndex == 0) {
			AppState.selectedIndex = AppState.itemList.childCount() - 1;
			this.lastVisible = AppState.itemList.childCount() - 1;

			if (this.visibleCount < AppState.itemList.childCount()) {
				this.firstVisible = (this.lastVisible - this.visibleCount) + 1;
			} else {
				this.firstVisible = 0;
			}
		} else {
			// When the selection moves above the window, the whole window slides up by one row.
			if (--AppState.selectedIndex < this.firstVisible) {
				--this.firstVisible;
				--this.lastVisible;
			}
		}
		return true;
	}

	final boolean moveDown() {
		// down
		if (AppState.selectedIndex == AppState.itemList.childCount() - 1) {
			AppState.selectedIndex = 0;
			this.firstVisible = 0;
			if (this.visibleCount < AppState.itemList.childCount()) {
				this.lastVisible = (this.firstVisible + this.visibleCount) - 1;
			} else {
				this.lastVisible = AppState.itemList.childCount() - 1;
			}
		} else {
			if (++AppState.selectedIndex > this.lastVisible) {
				++this.lastVisible;
				++this.firstVisible;
			}
		}
		return true;
	}

	public final void onLeftSoftKey() {

		short[] menuOptions;
		// languageOption alternates between 5 and 6 on each press. Entry 10 is offered only when
		// updateUrl has non-blank text.
		if (AppState.languageOption == 5) {
			// Each array carries the value that languageOption is being switched to: 6 in this
			// branch, 5 in the other.
			if (AppState.updateUrl.trim().length() > 0) {
				menuOptions = new short[] { 1, 3, 10, 12, 39, 6, 46 };
			} else {
				menuOptions = new short[] { 1, 3, 12, 39, 6, 46 };
			}
			AppState.languageOption = 6;
		} else {
			if (AppState.updateUrl.trim().length() > 0) {
				menuOptions = new short[] { 1, 3, 10, 12, 39, 5, 46 };
			} else {
				menuOptions = new short[] { 1, 3, 12, 39, 5, 46 };
			}
			AppState.languageOption = 5;
		}
		MenuList menu = new MenuList(this.owner, menuOptions, null, Resources.optionsLabel);
		this.owner.setOverlay(menu);

	}

	public final void onRightSoftKey() {
		ExitConfirmScreen dialog;
		dialog = new ExitConfirmScreen(this.owner);
		// With exit requested, firing button 0 ends the app instead of showing a message.
		dialog.requestExit();
		dialog.setTitle(Resources.noticeTitle);
		dialog.text = "Bạn có chắc muốn thoát khỏi ứng dụng không?";
		// The alert takes keys ahead of every other view. setAlert does not repaint, but onAction
		// repaints after each key.
		this.owner.setAlert(dialog);
	}

	public final void handleKey(int keyCode) {
		super.handleKey(keyCode);
		// The name is refreshed after super has handled the key, which may have moved the
		// selection, so showTitle shows the current item.
		AppState.selectedName = ((TreeNode) AppState.itemList.getChild(AppState.selectedIndex))
				.getName();
	}

	protected final void onFire() {
		this.owner.navigate((short) (AppState.selectedIndex + 10));

	}
}
