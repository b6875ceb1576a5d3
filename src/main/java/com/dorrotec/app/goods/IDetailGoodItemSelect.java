/*
 * Empty interface that declares no methods or constants.
 */
package com.dorrotec.app.goods;

public interface IDetailGoodItemSelect {

}
