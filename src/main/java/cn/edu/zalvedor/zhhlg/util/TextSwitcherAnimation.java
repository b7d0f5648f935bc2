/*
 * Rotates a list of message items through a TextSwitcher, showing each title (shortened when
 * longer than 12 characters) followed by the date part of its send time. create() shows item 0 and
 * builds fade-and-slide animations sized to the switcher's height. When there are two or more
 * items, it starts task on a Handler. task advances marker cyclically and reposts itself until
 * stop() removes it. create() must run after the constructor and after any setTexts call for the
 * new list to appear.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;

import cn.edu.zalvedor.zhhlg.model.MessageIndex;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字上下滚动轮播工具类
 */
public class TextSwitcherAnimation {

    /**
     * Index of the item currently displayed. create resets it to 0, and nextView wraps it modulo
     * texts.size().
     */
    private int marker;
    private TextSwitcher textSwitcher;
    //轮播间隔时间。单位: 毫秒
    private int delayTime = 2000;
    /**
     * The Handler is bound to the looper of the thread that constructs this object, so task and
     * its setText calls run on that thread.
     */
    private Handler handler = new Handler();
    private List<MessageIndex.Item> texts;

    //动画持续时间。单位: 毫秒
    private static final int DURATION = 1000;
    private AnimationSet InAnimationSet;
    private AnimationSet OutAnimationSet;

    public TextSwitcherAnimation(TextSwitcher textSwitcher, List<MessageIndex.Item> texts) {
        this.textSwitcher = textSwitcher;
        this.texts = texts;
    }

    /**
     * stop first removes any queued task, so repeated start calls never run two rotation chains at
     * once. The first switch comes after delayTime; later ones come after twice that (2000 ms,
     * then every 4000 ms by default).
     */
    public void start() {
        stop();
        handler.postDelayed(task, delayTime);
    }

    public void stop() {
        handler.removeCallbacks(task);
    }

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            nextView();
            // Reposting from inside run keeps the rotation going even when nextView swallows an
            // exception.
            handler.postDelayed(task, delayTime * 2);
        }
    };

    public int getMarker() {
        return marker;
    }

    /**
     * Returns this for chaining but neither resets marker nor redraws; call create to show the new
     * list from item 0.
     */
    public TextSwitcherAnimation setTexts(List<MessageIndex.Item> texts) {
        this.texts = texts;
        return this;
    }

    /**
     * Applies to the next post only; a task already queued keeps its old delay.
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void create() {
        marker = 0;
        // With no items or no switcher, nothing is drawn and no animation or timer is set up,
        // though marker is still reset.
        if (texts == null || texts.isEmpty()) return;
        if (textSwitcher == null) return;

        String title = texts.get(0).getMsgTitle();
        String time = returnYMD(texts.get(0).getMsgSendDate());
        Log.v("time", texts.get(0).getMsgSendDate());

        // A title over 12 characters keeps only its first 11 characters plus "...". For example, a
        // 15-character title shows characters 0–10, then "...", then padding and the date.
        if (title.length() > 12)
            textSwitcher.setText(title.substring(0, 11).trim() + "..." + "         " + time);
        else
            textSwitcher.setText(title.trim() + "             " + time);

        createAnimation();
        textSwitcher.setInAnimation(InAnimationSet);
        textSwitcher.setOutAnimation(OutAnimationSet);
        // A single item has nothing to rotate to, so the timer only runs for two or more.
        if (texts.size() > 1)
            start();
    }

    private void createAnimation() {
        // Before layout getHeight returns 0, so measure(0, 0) (both specs UNSPECIFIED) supplies
        // the content's natural height instead.
        int textViewHeight = textSwitcher.getHeight();
        if (textViewHeight <= 0) {
            textSwitcher.measure(0, 0);
            textViewHeight = textSwitcher.getMeasuredHeight();
        }

        // true makes the child animations share the set's interpolator.
        InAnimationSet = new AnimationSet(true);
        OutAnimationSet = new AnimationSet(true);

        // 渐变透明度
        AlphaAnimation inAlpha = new AlphaAnimation(0.0f, 1.0f);

        // New text starts one view-height below its resting place and slides up while fading in.
        TranslateAnimation inTranslate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, textViewHeight, Animation.ABSOLUTE, 0.0f);

        //将透明度和Y轴位移加入动画集,开启两个动画
        InAnimationSet.addAnimation(inAlpha);
        InAnimationSet.addAnimation(inTranslate);
        InAnimationSet.setDuration(DURATION);

        AlphaAnimation outAlpha = new AlphaAnimation(1.0f, 0.0f);
        // Old text slides up by the same height while fading out, so both lines move together over
        // DURATION ms.
        TranslateAnimation outTranslate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -textViewHeight);
        OutAnimationSet.addAnimation(outAlpha);
        OutAnimationSet.addAnimation(outTranslate);
        OutAnimationSet.setDuration(DURATION);
    }

    private void nextView() {
        try {
            // Pre-increment then modulo cycles the index; with 3 items it goes 1, 2, 0, 1. An
            // empty list (modulo by zero) or a null title throws here and is caught below, so that
            // tick shows nothing new.
            marker = ++marker % texts.size();
            String title = texts.get(marker).getMsgTitle();
            String time = returnYMD(texts.get(marker).getMsgSendDate());
            if ((title).length() > 12)
                textSwitcher.setText(title.substring(0, 11).trim() + "..." + "          " + time);
            else
                textSwitcher.setText(title.trim() + "             " + time);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the first run of four digits, dash, two digits, dash, two digits found anywhere in
     * line, dropping any time part around it. It returns an empty string when no such run exists
     * and throws on a null line.
     */
    public String returnYMD(String line) {
        // 未匹配到日期时返回空字符串
        String dateTime = "";
        // 定义正则表达式
        String dateTimeRegex = "\\d{4}-\\d{2}-\\d{2}";
        // 根据正则表达式创建模式对象
        Pattern pattern = Pattern.compile(dateTimeRegex);
        // 根据模式对象和源字符串创建匹配对象
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            // 将匹配对象中的日期字符串部分截取出来
            dateTime = matcher.group(0);
        }
        return dateTime;

    }
}
