package com.fenlerel.bookview.model.local;

import com.fenlerel.bookview.utils.SharedPreUtils;
import com.fenlerel.bookview.widget.page.PageMode;
import com.fenlerel.bookview.widget.page.PageStyle;

/**
 * The reading settings, kept in SharedPreUtils: page look (text size, font, style, mode, night),
 * screen (brightness, full screen, keep awake), volume keys and read-aloud voice and speed.
 */
public class ReadSettingManager {

    public static final String SHARED_READ_TEXT_SIZE = "shared_read_text_size";
    public static final String SHARED_READ_BRIGHTNESS = "shared_read_brightness";
    public static final String SHARED_READ_IS_BRIGHTNESS_AUTO = "shared_read_is_brightness_auto";
    public static final String SHARED_READ_PAGE_MODE = "shared_read_mode";
    public static final String SHARED_READ_BG = "shared_read_bg";
    public static final String SHARED_READ_NIGHT_MODE = "shared_night_mode";
    public static final String SHARED_READ_FULL_SCREEN = "shared_read_full_screen";
    public static final String SHARED_READ_VOLUME_TURN_PAGE = "shared_read_volume_turn_page";
    public static final String SHARED_READ_SCREEN_OFTEN_LIGHT = "shared_read_screen_often_light";
    public static final String SHARED_READ_FONT = "shared_read_font";
    public static final String SHARED_READ_FONT_NAME = "shared_read_font_name";
    public static final String SHARED_READ_SPEAKER = "shared_read_speaker";
    public static final String SHARED_READ_SPEAK_SPEED = "shared_read_speak_speed";

    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int DEFAULT_BRIGHTNESS = 40;
    public static final int DEFAULT_SPEAK_SPEED = 50;
    /** localPath of the system font */
    public static final String FONT_SYSTEM = "1";
    public static final String FONT_SYSTEM_NAME = "系统字体";

    private static volatile ReadSettingManager sInstance;

    private final SharedPreUtils sharedPreUtils;
    private ScreenWakeListener mScreenWakeListener;
    private NightModeListener mNightModeListener;

    /**
     * Told when keeping the screen on is switched: on, or back to the system's timeout.
     */
    public interface ScreenWakeListener {
        void onScreenWakeOn();

        void onScreenWakeOnBySystem();
    }

    /**
     * Told when night mode is switched.
     */
    public interface NightModeListener {
        void onNightModeChange(boolean isNightMode);
    }

    public static ReadSettingManager getInstance() {
        if (sInstance == null) {
            synchronized (ReadSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadSettingManager();
                }
            }
        }
        return sInstance;
    }

    private ReadSettingManager() {
        sharedPreUtils = SharedPreUtils.getInstance();
    }

    public void setScreenWakeOnListener(ScreenWakeListener listener) {
        mScreenWakeListener = listener;
    }

    public void setmNightModeListener(NightModeListener listener) {
        mNightModeListener = listener;
    }

    /** Text size in sp. */
    public int getTextSize() {
        return sharedPreUtils.getInt(SHARED_READ_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    public void setTextSize(int textSize) {
        sharedPreUtils.putInt(SHARED_READ_TEXT_SIZE, textSize);
    }

    /** Reading brightness, 0 to 100. */
    public int getBrightness() {
        return sharedPreUtils.getInt(SHARED_READ_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    public void setBrightness(int progress) {
        sharedPreUtils.putInt(SHARED_READ_BRIGHTNESS, progress);
    }

    public boolean isBrightnessAuto() {
        return sharedPreUtils.getBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, true);
    }

    public void setAutoBrightness(boolean isAuto) {
        sharedPreUtils.putBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, isAuto);
    }

    public PageMode getPageMode() {
        int mode = sharedPreUtils.getInt(SHARED_READ_PAGE_MODE, PageMode.COVER.ordinal());
        return PageMode.values()[Math.max(0, Math.min(mode, PageMode.values().length - 1))];
    }

    public void setPageMode(PageMode mode) {
        sharedPreUtils.putInt(SHARED_READ_PAGE_MODE, mode.ordinal());
    }

    /** The chosen day style (night mode draws with PageStyle.NIGHT on top of it). */
    public PageStyle getPageStyle() {
        int style = sharedPreUtils.getInt(SHARED_READ_BG, PageStyle.BG_0.ordinal());
        return PageStyle.values()[Math.max(0, Math.min(style, PageStyle.values().length - 1))];
    }

    public void setPageStyle(PageStyle pageStyle) {
        sharedPreUtils.putInt(SHARED_READ_BG, pageStyle.ordinal());
    }

    public boolean isNightMode() {
        return sharedPreUtils.getBoolean(SHARED_READ_NIGHT_MODE, false);
    }

    /**
     * Whether the user has switched night mode on (the automatic timer only applies when not).
     */
    public boolean isSetNightMode() {
        return isNightMode();
    }

    public void setNightMode(boolean isNight) {
        sharedPreUtils.putBoolean(SHARED_READ_NIGHT_MODE, isNight);
        if (mNightModeListener != null) {
            mNightModeListener.onNightModeChange(isNight);
        }
    }

    public boolean isFullScreen() {
        return sharedPreUtils.getBoolean(SHARED_READ_FULL_SCREEN, false);
    }

    public void setFullScreen(boolean isFullScreen) {
        sharedPreUtils.putBoolean(SHARED_READ_FULL_SCREEN, isFullScreen);
    }

    public boolean isVolumeTurnPage() {
        return sharedPreUtils.getBoolean(SHARED_READ_VOLUME_TURN_PAGE, true);
    }

    /** Whether the screen is to stay on while reading (the saved choice). */
    public boolean getScreenOftenLightEnable() {
        return sharedPreUtils.getBoolean(SHARED_READ_SCREEN_OFTEN_LIGHT, false);
    }

    /**
     * Saves the keep-screen-on choice.
     */
    public void setScreenWakeOnState(boolean enable) {
        sharedPreUtils.putBoolean(SHARED_READ_SCREEN_OFTEN_LIGHT, enable);
    }

    /**
     * Applies keep-screen-on now through the listener, without saving it: true keeps the screen
     * on, false hands the timeout back to the system.
     */
    public void setScreenOftenLightAble(boolean on) {
        if (mScreenWakeListener == null) {
            return;
        }
        if (on) {
            mScreenWakeListener.onScreenWakeOn();
        } else {
            mScreenWakeListener.onScreenWakeOnBySystem();
        }
    }

    /** localPath of the reading font: "1" system, "2" the bundled Song font, else a file. */
    public String getReadFont() {
        String font = sharedPreUtils.getString(SHARED_READ_FONT);
        return font.isEmpty() ? FONT_SYSTEM : font;
    }

    public String getReadFontName() {
        String name = sharedPreUtils.getString(SHARED_READ_FONT_NAME);
        return name.isEmpty() ? FONT_SYSTEM_NAME : name;
    }

    public void setReadFont(String name, String localPath) {
        sharedPreUtils.putString(SHARED_READ_FONT_NAME, name);
        sharedPreUtils.putString(SHARED_READ_FONT, localPath);
    }

    /** Read-aloud voice: 0 girl, 1 boy. */
    public int getSpeaker() {
        return sharedPreUtils.getInt(SHARED_READ_SPEAKER, 0);
    }

    public void setSpeaker(int speaker) {
        sharedPreUtils.putInt(SHARED_READ_SPEAKER, speaker);
    }

    /** Read-aloud speed, 0 to 100. */
    public int getSpeakSpeed() {
        return sharedPreUtils.getInt(SHARED_READ_SPEAK_SPEED, DEFAULT_SPEAK_SPEED);
    }

    public void setSpeakSpeed(int speed) {
        sharedPreUtils.putInt(SHARED_READ_SPEAK_SPEED, speed);
    }
}
