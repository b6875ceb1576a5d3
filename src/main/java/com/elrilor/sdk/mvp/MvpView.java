/*
 * Empty marker interface: implementers gain only the type.
 */
package com.elrilor.sdk.mvp;

public interface MvpView {

}
