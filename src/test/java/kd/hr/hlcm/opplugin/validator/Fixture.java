/*
 * Gives the validator tests shared records and one way to run a validator. load resets the store
 * to one parameter record and one e-sign platform, because the validators read those. template,
 * entry and signBill build the bills, and run calls SignBillSubmitExample.validate with a fresh
 * context. messages turns the results into "id level text" strings, which the tests compare as
 * lists.
 */
package kd.hr.hlcm.opplugin.validator;

import static kd.hr.hlcm.example.SignBillSubmitExample.record;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;
import kd.hr.hlcm.example.SignBillSubmitExample;

/**
 * Records shared by the tests, and a run of one validator as the platform runs it.
 */
final class Fixture {

    /**
     * The group id is the labour category's pkId, which MustMainContractValidator's messages treat
     * as a labour contract template.
     */
    static final DynamicObject LABOUR_TYPE = record("hbss_contracttypes", "id", 1L, "group",
            record("hbss_contracttypegroup", "id", ContractTypeCatEnum.CON.getPkId()));

    /**
     * The group id is the employment-agreement category's pkId; mixing this type with LABOUR_TYPE
     * on one bill is what BatchSignValidator refuses.
     */
    static final DynamicObject EMP_TYPE = record("hbss_contracttypes", "id", 2L, "group",
            record("hbss_contracttypegroup", "id", ContractTypeCatEnum.EMP.getPkId()));

    /**
     * Empties the store, then saves the contract types, the module's parameter record and the e-sign platform.
     */
    static void load(String signMode, boolean singleSelect, boolean supportBatchSign) {
        // Clearing first leaves one parameter record and one platform record. The parameter and
        // platform reads use only the first record, so a record left from an earlier load could
        // decide the result.
        HRBaseServiceHelper.clear();
        new HRBaseServiceHelper("hbss_contracttypes").save(LABOUR_TYPE, EMP_TYPE);
        new HRBaseServiceHelper("hlcm_contractparam").save(record("hlcm_contractparam", "signmode", signMode,
                "entrysingleselect", singleSelect));
        new HRBaseServiceHelper("hrcs_esignplatform").save(record("hrcs_esignplatform", "enable", "1",
                "issupportbatchsign", supportBatchSign));
    }

    /**
     * signWay lists the allowed codes separated by commas, and a null eConfig means the template
     * has no e-sign template. Its number "T"+id and name "模板"+id appear in the messages.
     */
    static DynamicObject template(long id, String signWay, DynamicObject type, DynamicObject eConfig) {
        return record("hlcm_contracttemplate", "id", id, "number", "T" + id, "name", "模板" + id,
                "signway", signWay, "contracttype", type, "econtemplate", eConfig);
    }

    /**
     * The row has no period fields, so the period checks see nulls.
     */
    static DynamicObject entry(DynamicObject type, DynamicObject template) {
        return record("hlcm_contractapply_entry", "entrycontracttype", type, "contracttemplate", template);
    }

    /**
     * An electronic labour contract sign bill of a new signing that signs other documents too.
     */
    static DynamicObject signBill(long id, DynamicObject... entries) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(Arrays.asList(entries));
        // The id is set because messages reports getPkValue. No billno or header template is set;
        // tests that need a header template set contractemplate themselves.
        return record(SignBillSubmitExample.SIGN_BILL, "id", id, "protocoltype", ProtocolTypeEnum.CON.getCombKey(),
                "signway", SignWayEnum.ELECTRONIC.getCombKey(), "businesstype", BusinessTypeEnum.NEW.getCombKey(),
                "issignother", true, "entryentity", rows);
    }

    /**
     * Runs the validator on the bills with a new context; each message as "id level text".
     */
    static List<String> run(AbstractValidator validator, String entityKey, String operateKey, DynamicObject... bills) {
        // A fresh context keeps this run's messages apart from earlier runs; tests that need a
        // shared context call validate directly.
        ValidateContext context = new ValidateContext();
        SignBillSubmitExample.validate(validator, entityKey, operateKey, context, bills);
        return messages(context);
    }

    static List<String> messages(ValidateContext context) {
        // Example: a fatal error on the bill with id 1 becomes "1 FatalError " followed by the
        // text.
        return context.getValidateResults().getValidateErrors().stream()
                .map(error -> error.dataEntity().getDataEntity().getPkValue() + " " + error.level() + " "
                        + error.message())
                .collect(Collectors.toList());
    }
}
