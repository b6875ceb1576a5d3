// Stand-in for the Baidu search SDK result base type (com.baidu.mapapi.search.core.SearchResult):
// every search result carries an error code, NO_ERROR when something was found.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
