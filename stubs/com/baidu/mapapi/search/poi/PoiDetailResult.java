// Stand-in for the Baidu search SDK place-detail result (com.baidu.mapapi.search.poi.PoiDetailResult).
// The app never asks for details, so this type only completes the callback interface.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
