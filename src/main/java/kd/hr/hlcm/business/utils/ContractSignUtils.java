/*
 * Reads the module's parameter record and records which templates a sign bill signs. loadParam is
 * shared with ProxyUtils, so both read the same first parameter record. setSignTemplateHis fills
 * signtemplatehis, which SignManageServiceImpl then reads.
 */
package kd.hr.hlcm.business.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hlcm.business.common.HLCMCommonRepository;

/**
 * 合同签署工具
 */
public class ContractSignUtils {

    /**
     * 劳动合同参数（hlcm_contractparam）
     */
    static final String PARAM_ENTITY = "hlcm_contractparam";

    /**
     * 签署模式参数（signmode），如single_task；未设置时返回null
     */
    public static String getSignModeVal() {
        // A missing parameter record and an unset signmode both give null.
        DynamicObject param = loadParam("signmode");
        return param == null ? null : param.getString("signmode");
    }

    /**
     * 劳动合同参数，未维护时返回null
     */
    static DynamicObject loadParam(String selectProperties) {
        // With no filters, every parameter record matches; only the first is used, so a second
        // record would be ignored.
        DynamicObject[] params = HLCMCommonRepository.queryDynamicObjects(PARAM_ENTITY, selectProperties, new QFilter[0]);
        return params.length == 0 ? null : params[0];
    }

    /**
     * 记录单据签署的合同模板（signtemplatehis）：表头合同模板及各分录合同模板，去重且不含空值
     *
     * @param signBill 签署单据
     */
    public static void setSignTemplateHis(DynamicObject signBill) {
        // A fresh collection replaces any earlier history, so calling again does not accumulate
        // entries.
        DynamicObjectCollection templates = new DynamicObjectCollection();
        // The header template goes first, then the entry templates in row order. Example: header
        // T1 with entries T1 and T2 records [T1, T2].
        addTemplate(templates, signBill.getDynamicObject("contractemplate"));
        for (DynamicObject entry : signBill.getDynamicObjectCollection("entryentity")) {
            addTemplate(templates, entry.getDynamicObject("contracttemplate"));
        }
        signBill.set("signtemplatehis", templates);
    }

    private static void addTemplate(DynamicObjectCollection templates, DynamicObject template) {
        // Skips null templates and any template already in the collection.
        if (template != null && !templates.contains(template)) {
            templates.add(template);
        }
    }
}
