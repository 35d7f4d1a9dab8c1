/*
 * Lets validators ask about the e-sign platform; getInstance returns a new HRCSServiceImpl on each
 * call.
 */
package kd.hr.hlcm.business.domian.service.hrcs;

/**
 * 电子签署平台服务
 */
public interface IHRCSService {

    static IHRCSService getInstance() {
        return new HRCSServiceImpl();
    }

    /**
     * 当前启用的电子签署平台是否支持批量签署，无启用平台时为false
     */
    boolean isSupportBatchSign();
}
