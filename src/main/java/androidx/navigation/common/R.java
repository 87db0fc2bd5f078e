package androidx.navigation.common;

public final class R {

	private R() {}

	public static final class attr {
		private attr() {}

		public static int action = 0x7f030002;

		public static int argType = 0x7f03003d;

		public static int destination = 0x7f030181;

		public static int enterAnim = 0x7f0301b7;

		public static int exitAnim = 0x7f0301c2;

		public static int launchSingleTop = 0x7f030279;

		public static int mimeType = 0x7f030324;

		public static int nullable = 0x7f030369;

		public static int popEnterAnim = 0x7f030395;

		public static int popExitAnim = 0x7f030396;

		public static int popUpTo = 0x7f030397;

		public static int popUpToInclusive = 0x7f030398;

		public static int popUpToSaveState = 0x7f030399;

		public static int restoreState = 0x7f0303bb;

		public static int route = 0x7f0303c1;

		public static int startDestination = 0x7f030408;

		public static int uri = 0x7f0304e1;
	}

	public static final class styleable {
		private styleable() {}

		public static int[] NavAction = {
			0x010100d0, 0x7f030181, 0x7f0301b7, 0x7f0301c2, 0x7f030279, 
			0x7f030395, 0x7f030396, 0x7f030397, 0x7f030398, 0x7f030399, 
			0x7f0303bb
		};

		public static int NavAction_android_id = 0;

		public static int NavAction_destination = 1;

		public static int NavAction_enterAnim = 2;

		public static int NavAction_exitAnim = 3;

		public static int NavAction_launchSingleTop = 4;

		public static int NavAction_popEnterAnim = 5;

		public static int NavAction_popExitAnim = 6;

		public static int NavAction_popUpTo = 7;

		public static int NavAction_popUpToInclusive = 8;

		public static int NavAction_popUpToSaveState = 9;

		public static int NavAction_restoreState = 10;

		public static int[] NavArgument = {
			0x01010003, 0x010101ed, 0x7f03003d, 0x7f030369
		};

		public static int NavArgument_android_defaultValue = 1;

		public static int NavArgument_android_name = 0;

		public static int NavArgument_argType = 2;

		public static int NavArgument_nullable = 3;

		public static int[] NavDeepLink = {
			0x010104ee, 0x7f030002, 0x7f030324, 0x7f0304e1
		};

		public static int NavDeepLink_android_autoVerify = 0;

		public static int NavDeepLink_action = 1;

		public static int NavDeepLink_mimeType = 2;

		public static int NavDeepLink_uri = 3;

		public static int[] NavGraphNavigator = {
			0x7f030408
		};

		public static int NavGraphNavigator_startDestination = 0;

		public static int[] Navigator = {
			0x01010001, 0x010100d0, 0x7f0303c1
		};

		/**
		 * Identifier resource.
		 */
		public static int Navigator_android_id = 1;

		public static int Navigator_android_label = 0;

		public static int Navigator_route = 2;
	}
}
