/*
 * Declares the sign-management check on a bill's recorded templates; getInstance builds a new
 * SignManageServiceImpl on each call, so no state is shared between callers.
 */
package kd.hr.hlcm.business.domian.service.signmgt;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 签署管理服务
 */
public interface ISignManageService {

    static ISignManageService getInstance() {
        return new SignManageServiceImpl();
    }

    /**
     * 电子签署多份合同模板时，每份合同模板都须维护电子签署模板，否则抛出KDBizException
     *
     * @param signBill 已记录签署合同模板（signtemplatehis）的签署单据
     */
    void validateMuchValue(DynamicObject signBill);
}
