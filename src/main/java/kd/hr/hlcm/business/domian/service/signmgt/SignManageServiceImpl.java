/*
 * Checks, when a bill is electronic and signs several templates, that every recorded template has
 * an e-sign template, and throws at the first one that lacks it.
 */
package kd.hr.hlcm.business.domian.service.signmgt;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 签署管理服务
 */
public class SignManageServiceImpl implements ISignManageService {

    @Override
    public void validateMuchValue(DynamicObject signBill) {
        DynamicObjectCollection templates = signBill.getDynamicObjectCollection("signtemplatehis");
        // A paper bill, or one with zero or one recorded template, returns at once. A missing
        // signtemplatehis reads as an empty collection, so such a bill passes.
        if (!SignWayEnum.ELECTRONIC.getCombKey().equals(signBill.getString("signway")) || templates.size() <= 1) {
            return;
        }
        // Stops at the first template without econtemplate, so its name alone is reported. Example
        // from the tests: template 1 has a config and 模板3 has none, giving "合同模板模板3未维护电子签署模板…".
        for (DynamicObject template : templates) {
            if (template.getDynamicObject("econtemplate") == null) {
                throw new KDBizException(String.format(ResManager.loadKDString(
                        "合同模板%s未维护电子签署模板，不能电子签署多份合同。",
                        "SignManageServiceImpl_0", "hr-hlcm-opplugin"), template.getString("name")));
            }
        }
    }
}
