/*
 * Answers the batch-sign question from the e-sign platform records whose enable value is "1".
 */
package kd.hr.hlcm.business.domian.service.hrcs;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hlcm.business.common.HLCMCommonRepository;

/**
 * 电子签署平台服务，读取启用的电子签署平台（hrcs_esignplatform）
 */
public class HRCSServiceImpl implements IHRCSService {

    @Override
    public boolean isSupportBatchSign() {
        // The enable flag is stored as the string "1", not as a Boolean.
        QFilter enableFilter = new QFilter("enable", "=", "1");
        DynamicObject[] platforms = HLCMCommonRepository.queryDynamicObjects("hrcs_esignplatform",
                "issupportbatchsign", new QFilter[]{enableFilter});
        // Only the first enabled platform is consulted. A missing or non-Boolean
        // issupportbatchsign reads as false, because getBoolean compares with Boolean.TRUE.
        return platforms.length > 0 && platforms[0].getBoolean("issupportbatchsign");
    }
}
