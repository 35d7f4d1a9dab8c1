/*
 * Runs the sign bill's submit checks without a full operation. main first builds records with
 * record and saves the contract type, both templates, the module parameter and the e-sign platform
 * through HRBaseServiceHelper, then deploys the bill's workflow. This comes before any validator
 * runs, because the tests show validator results changing with what is in the store. signBill
 * turns a phone and a list of templates into a bill with one entry row per template. validate
 * feeds each validator in turn, and all six write into the one ValidateContext that main reads at
 * the end.
 */
package kd.hr.hlcm.example;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.hr.hlcm.common.enums.ContractPeriodTypeEnum;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;
import kd.hr.hlcm.opplugin.validator.BatchSignValidator;
import kd.hr.hlcm.opplugin.validator.ContractTemplatePropValidator;
import kd.hr.hlcm.opplugin.validator.MuchValueValidator;
import kd.hr.hlcm.opplugin.validator.MustMainContractValidator;
import kd.hr.hlcm.opplugin.validator.SubmitExistProcValidator;
import kd.hr.hlcm.opplugin.validator.TelephoneValidator;

/**
 * Does the platform's part when two contract sign bills are submitted: fills the store with the
 * records that the bills reference, hands both bills to the sign bill's validators with one shared
 * validate context, and prints each message with its bill's number and level.
 */
public class SignBillSubmitExample {

    /**
     * Serves as the entity name of the bill records, as the entity key given to the validators and
     * as the key whose workflow is deployed; the tests reuse it for all three.
     */
    public static final String SIGN_BILL = "hlcm_contractapply";

    public static void main(String[] args) {
        // The group's id is the labour category's pkId; in the tests, this is what makes
        // MustMainContractValidator count a template of this type as a labour contract template.
        DynamicObject labourGroup = record("hbss_contracttypegroup", "id", ContractTypeCatEnum.CON.getPkId());
        DynamicObject labourType = record("hbss_contracttypes", "id", 1L, "group", labourGroup);
        DynamicObject eConfig = record("hrcs_econtemplate", "id", 1L);
        // A sign way of "1,2" contains "2", the electronic comb key, so the header check accepts
        // these templates on an electronic bill. Both templates share eConfig, so the single-task
        // check that their e-sign configs agree passes.
        DynamicObject template1 = record("hlcm_contracttemplate", "id", 1L, "number", "T1", "name", "劳动合同模板一",
                "signway", "1,2", "contracttype", labourType, "econtemplate", eConfig);
        DynamicObject template2 = record("hlcm_contracttemplate", "id", 2L, "number", "T2", "name", "劳动合同模板二",
                "signway", "1,2", "contracttype", labourType, "econtemplate", eConfig);
        new HRBaseServiceHelper("hbss_contracttypes").save(labourType);
        new HRBaseServiceHelper("hlcm_contracttemplate").save(template1, template2);
        // With "single_task", ContractTemplatePropValidator compares the templates' e-sign
        // configs. With entrysingleselect true, MustMainContractValidator refuses a bill with two
        // labour templates, which is what bill SQ-002 has.
        new HRBaseServiceHelper("hlcm_contractparam").save(
                record("hlcm_contractparam", "signmode", "single_task", "entrysingleselect", true));
        // The enable value "1" matches HRCSServiceImpl's filter. With batch signing off, the tests
        // show a bill that mixes contract categories being refused; both bills here use only the
        // labour type.
        new HRBaseServiceHelper("hrcs_esignplatform").save(
                record("hrcs_esignplatform", "enable", "1", "issupportbatchsign", false));
        // Without a deployed process, SubmitExistProcValidator reports "未找到匹配的工作流" for every bill,
        // as the tests show.
        WorkflowServiceHelper.deployProcDef(SIGN_BILL);

        DynamicObject good = signBill("SQ-001", "13800138000", labourType, template1);
        // 错误：同一劳动合同大类选择了两个合同模板，且员工联系电话不正确
        DynamicObject bad = signBill("SQ-002", "12345", labourType, template1, template2);
        // One context is shared by all six validators, so their messages accumulate in run order.
        // A later validator can see earlier errors: in the tests, TemplateSubmitValidator adds
        // nothing for a bill that already has an error.
        ValidateContext context = new ValidateContext();
        for (AbstractValidator validator : new AbstractValidator[]{new BatchSignValidator(),
                new ContractTemplatePropValidator(), new MuchValueValidator(), new MustMainContractValidator(),
                new SubmitExistProcValidator(), new TelephoneValidator()}) {
            validate(validator, SIGN_BILL, "submit", context, good, bad);
        }
        // Each error's dataEntity wraps the bill it concerns, so billno tells SQ-001 and SQ-002
        // apart. The level is Error or FatalError.
        for (ValidationErrorInfo error : context.getValidateResults().getValidateErrors()) {
            System.out.println(error.dataEntity().getDataEntity().getString("billno") + " [" + error.level() + "] "
                    + error.message());
        }
    }

    /**
     * Hands the bills, the entity key, the operation key and the context to a validator and runs it.
     */
    public static void validate(AbstractValidator validator, String entityKey, String operateKey,
                                ValidateContext context, DynamicObject... bills) {
        // The validator receives the bills as ExtendedDataEntity wrappers, in the order given.
        validator.setDataEntities(Arrays.stream(bills).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
        validator.setEntityKey(entityKey);
        validator.setOperateKey(operateKey);
        validator.setValidateContext(context);
        // Must come after every setter, because validate reads the entities, both keys and the
        // context that were set above.
        validator.validate();
    }

    /**
     * A record of an entity, with its values given as name, value pairs.
     */
    public static DynamicObject record(String entityName, Object... nameValues) {
        DynamicObject record = new DynamicObject(entityName);
        // nameValues alternates name and value. An odd count fails with
        // ArrayIndexOutOfBoundsException on the last name, and a non-String name fails the cast.
        for (int i = 0; i < nameValues.length; i += 2) {
            record.set((String) nameValues[i], nameValues[i + 1]);
        }
        return record;
    }

    /**
     * Example: "SQ-002" with template1 and template2 gives two entry rows, header template
     * template1 and issignother true. With one template, issignother is false. An empty templates
     * array fails on templates[0].
     */
    private static DynamicObject signBill(String billNo, String phone, DynamicObject type, DynamicObject... templates) {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        // A fixed period type requires a period, a unit and an end date. Each row gets all three:
        // 3, "year" and the current time.
        DynamicObject fixed = record("hbss_contractperiodtype", "id", ContractPeriodTypeEnum.FIXED.getPkId());
        for (DynamicObject template : templates) {
            entries.add(record("hlcm_contractapply_entry", "entrycontracttype", type, "contracttemplate", template,
                    "entryperiodtype", fixed, "entryperiod", new BigDecimal(3), "entryperiodunit", "year",
                    "entryenddate", new Date()));
        }
        return record(SIGN_BILL, "billno", billNo, "protocoltype", ProtocolTypeEnum.CON.getCombKey(),
                "signway", SignWayEnum.ELECTRONIC.getCombKey(), "businesstype", BusinessTypeEnum.NEW.getCombKey(),
                "contracttype", type, "contractemplate", templates[0], "issignother", templates.length > 1,
                "empphone", phone, "entryentity", entries);
    }
}
