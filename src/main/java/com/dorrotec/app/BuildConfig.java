package com.dorrotec.app;

import com.dorrotec.app.common.Constants;

public final class BuildConfig {

    public static final Constants.ServerEnvironment SERVER_ENVIRONMENT = Constants.ServerEnvironment.Release;
}
