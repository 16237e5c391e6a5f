package com.sellerex.csdn_pinnedheaderlistview.widget;

/**
 * Animates the header of an ExpandableListViewStickyLayout from one height to another: one step
 * of partation pixels per frame at about 30 frames a second, the last frame lands exactly on to.
 * The heights are applied on the UI thread.
 */
class HeaderSmoothScroller extends Thread {

    private final ExpandableListViewStickyLayout layout;
    private final int frameCount;
    private final int to;
    private final int from;
    private final float partation;

    HeaderSmoothScroller(ExpandableListViewStickyLayout layout, String name, int frameCount, int to, int from,
                         float partation) {
        super(name);
        this.layout = layout;
        this.frameCount = frameCount;
        this.to = to;
        this.from = from;
        this.partation = partation;
    }

    @Override
    public void run() {
        for (int i = 0; i < frameCount; i++) {
            final int height = i == frameCount - 1 ? to : (int) (from + partation * (i + 1));
            layout.post(new Runnable() {
                @Override
                public void run() {
                    layout.setHeaderHeight(height);
                }
            });
            try {
                Thread.sleep(1000 / 30);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
