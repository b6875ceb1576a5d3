/*
 * Builds ObjectAnimators that animate one float property of a target (vertical or horizontal
 * translation, or alpha) from start to end over the given duration. A null interpolator keeps the
 * animator's default. The animators come back unstarted, so callers start or combine them.
 */
package com.elrilor.sdk.animator;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;

public class animatorUtils {


    public static ObjectAnimator translateY(Object target, float start, float end, long duration, TimeInterpolator interpolator) {
    	// ObjectAnimator finds the property by name through a setter on target, for example
    	// setTranslationY on a View.
    	ObjectAnimator animator =  ObjectAnimator.ofFloat(target,"translationY",start,end).setDuration(duration);
        if(null != interpolator){
        	animator.setInterpolator(interpolator);}
        return animator;
    }
    public static ObjectAnimator translateX(Object target, float start, float end, long duration, TimeInterpolator interpolator) {
    	ObjectAnimator animator =  ObjectAnimator.ofFloat(target,"translationX",start,end).setDuration(duration);
        if(null != interpolator){
        	animator.setInterpolator(interpolator);}
        return animator;
    }
    public static ObjectAnimator alpha(Object target, float start, float end, long duration, TimeInterpolator interpolator) {
    	ObjectAnimator animator =  ObjectAnimator.ofFloat(target,"alpha",start,end).setDuration(duration);
        if(null != interpolator){
        	animator.setInterpolator(interpolator);}
        return animator;
    }
}
