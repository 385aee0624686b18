/*
 * Collects, as constants, the launch activity class and the resource ids that code in
 * com.ixnotia.android reads, each copied from the matching field under
 * spider.solitaire.card.bgames.
 */
package com.ixnotia.android;

import com.ixnotia.android.unity.UnityPlayerActivity;

import spider.solitaire.card.bgames.R;

public final class Res {
	
	/**
	 * The activity class used as the launch target.
	 */
	public final static Class<?> launchActivityCls = UnityPlayerActivity.class;
	
	//----------------------------------------------------
    // 在spider.solitaire.card.bgames
	//----------------------------------------------------
    public final static class id {
		public final static int notification_contentView = R.id.notification_contentView;
    }

    public final static class layout {
		public final static int notification = R.layout.notification;
    }

    public final static class drawable {
		/**
		 * Read from R.mipmap, not R.drawable, even though it is grouped under drawable here.
		 */
		public final static int app_icon = R.mipmap.app_icon;
		public static final int ic_notification_small = R.drawable.ic_notification_small;
    }

    public final static class string {
		public final static int app_name = R.string.app_name;
		public final static int tip_waiting = R.string.tip_waiting;
		public final static int dlg_iab_ok = R.string.dlg_iab_ok;
		public final static int dlg_iab_notice = R.string.dlg_iab_notice;
		public final static int dlg_iab_not_support = R.string.dlg_iab_not_support;

		public final static int default_notification_channel_id = R.string.default_notification_channel_id;
		public final static int default_notification_channel_name = R.string.default_notification_channel_name;
		/**
		 * Despite its name, this id is a string resource, not a drawable.
		 */
		public final static int ic_color_notification_small = R.string.ic_color_notification_small;
    }
}
