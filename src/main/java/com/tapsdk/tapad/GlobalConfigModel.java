package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.TapAdResp$GlobalConfigResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the AD_TAP global config that the SDK keeps: compass hosts/entries/interval and
 * the experiment parameters.
 */
public final class GlobalConfigModel {
    public static final class ExperimentConfig {
        public final ArrayList<ExperimentParam> params = new ArrayList<>();
    }

    public final List<String> compassHosts;
    public final List<String> compassEntries;
    public final int compassInterval;
    public final ExperimentConfig experimentConfig = new ExperimentConfig();

    public GlobalConfigModel(TapAdResp$GlobalConfigResponse response) {
        compassHosts = new ArrayList<>(response.compassHosts);
        compassEntries = new ArrayList<>(response.compassEntries);
        compassInterval = response.compassInterval;
        for (String[] param : response.experimentParams) {
            experimentConfig.params.add(new ExperimentParam(param[0], param[1]));
        }
    }
}
