/*
 * Runs each sign-bill validator on small bills built by Fixture. Each test calls load first
 * whenever the result depends on the parameter or platform records, and some call it again to show
 * the same bill passing under other settings. A bill without a message is absent from the asserted
 * list, so each test pairs failing bills with passing ones.
 */
package kd.hr.hlcm.opplugin.validator;

import static kd.hr.hlcm.example.SignBillSubmitExample.SIGN_BILL;
import static kd.hr.hlcm.example.SignBillSubmitExample.record;
import static kd.hr.hlcm.opplugin.validator.Fixture.EMP_TYPE;
import static kd.hr.hlcm.opplugin.validator.Fixture.LABOUR_TYPE;
import static kd.hr.hlcm.opplugin.validator.Fixture.entry;
import static kd.hr.hlcm.opplugin.validator.Fixture.load;
import static kd.hr.hlcm.opplugin.validator.Fixture.run;
import static kd.hr.hlcm.opplugin.validator.Fixture.signBill;
import static kd.hr.hlcm.opplugin.validator.Fixture.template;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hlcm.common.enums.ContractPeriodTypeEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;

/**
 * The validators of the contract sign bill.
 */
class SignBillValidatorsTest {

    /**
     * A sign way code other than the electronic "2".
     */
    private static final String PAPER = "1";

    /**
     * These templates allow both sign ways and have no e-sign config; two share each contract
     * type.
     */
    private static final DynamicObject LABOUR_1 = template(1, "1,2", LABOUR_TYPE, null);

    private static final DynamicObject LABOUR_2 = template(2, "1,2", LABOUR_TYPE, null);

    private static final DynamicObject EMP_3 = template(3, "1,2", EMP_TYPE, null);

    private static final DynamicObject EMP_4 = template(4, "1,2", EMP_TYPE, null);

    @Test
    void batchSignRefusesOtherDocumentsOnlyWhenThePlatformCannot() {
        load(null, false, false);
        // Bill 1 mixes labour and employment types; bill 2 uses only the labour type and passes
        // even without batch support.
        DynamicObject other = signBill(1, entry(LABOUR_TYPE, null), entry(EMP_TYPE, null));
        DynamicObject labourOnly = signBill(2, entry(LABOUR_TYPE, null), entry(LABOUR_TYPE, null));
        assertEquals(List.of("1 Error 使用的电子签署平台不支持批量签署功能，请仅选择一份合同或协议。"),
                run(new BatchSignValidator(), SIGN_BILL, "submit", other, labourOnly));
        // Once the platform supports batch signing, the mixed bill passes.
        load(null, false, true);
        assertEquals(List.of(), run(new BatchSignValidator(), SIGN_BILL, "submit", other));
    }

    @Test
    void templatePropRefusesHeaderTemplateOfAnotherSignWay() {
        load("single_task", false, false);
        DynamicObject bad = signBill(1);
        // A paper-only header template on an electronic bill is refused; LABOUR_1's "1,2" contains
        // "2" and passes.
        bad.set("contractemplate", template(1, PAPER, LABOUR_TYPE, null));
        DynamicObject good = signBill(2);
        good.set("contractemplate", LABOUR_1);
        assertEquals(List.of("1 Error 合同模板模板1的合同类型和签署方式属性与单据中维护的该字段值不一致。"),
                run(new ContractTemplatePropValidator(), SIGN_BILL, "submit", bad, good));
    }

    @Test
    void templatePropRefusesEntryTemplateOfAnotherContractType() {
        load(null, false, false);
        // An employment template on a labour entry is refused, with the template's name in quotes.
        assertEquals(List.of("1 Error 合同模板“模板3”的合同类型及签署方式必须与分录中合同类型及单据中签署方式保持一致，请修改后再保存。"),
                run(new ContractTemplatePropValidator(), SIGN_BILL, "submit", signBill(1, entry(LABOUR_TYPE, EMP_3))));
    }

    @Test
    void templatePropEConfigsMustAgreeOnlyInSingleTaskMode() {
        DynamicObject config5 = record("hrcs_econtemplate", "id", 5L);
        // The header template and template 2 share config 5, and template 3 has config 7.
        DynamicObject bill = signBill(1, entry(LABOUR_TYPE, template(2, "2", LABOUR_TYPE, config5)),
                entry(LABOUR_TYPE, template(3, "2", LABOUR_TYPE, record("hrcs_econtemplate", "id", 7L))),
                entry(LABOUR_TYPE, LABOUR_2));
        bill.set("contractemplate", template(1, "2", LABOUR_TYPE, config5));
        load("single_task", false, false);
        // In single_task mode the differing configs give one Error for bill 1; in multi_task mode
        // the same bill passes.
        assertEquals(List.of("1 Error 电子签署中，多份合同模板的电子签署配置需保持一致，请检查。"),
                run(new ContractTemplatePropValidator(), SIGN_BILL, "submit", bill));
        load("multi_task", false, false);
        assertEquals(List.of(), run(new ContractTemplatePropValidator(), SIGN_BILL, "submit", bill));
    }

    @Test
    void templatePropPeriodFieldsFollowThePeriodType() {
        load(null, false, false);
        DynamicObject fixed = period(ContractPeriodTypeEnum.FIXED, new BigDecimal(3), "year", null);
        DynamicObject taskWithoutEnd = period(ContractPeriodTypeEnum.COMPTASK, new BigDecimal(2), null, null);
        DynamicObject taskWithoutPeriod = period(ContractPeriodTypeEnum.COMPTASK, null, null, new Date());
        DynamicObject task = period(ContractPeriodTypeEnum.COMPTASK, BigDecimal.ONE, "year", new Date());
        // Errors are reported per bill, so all four messages carry id 1, in the order asserted.
        // The fixed entry lacks an end date; the task entries have, in turn, a period only, an end
        // date only, and period, unit and end date together.
        assertEquals(List.of("1 Error 合同期限类型为固定期限时，必须填写合同期限、期限单位和合同结束日期。",
                        "1 Error 合同期限与合同结束日期需同时有值或无值，请检查。", "1 Error 分录中合同单位不能为空。",
                        "1 Error 合同期限与合同结束日期需同时有值或无值，请检查。"),
                run(new ContractTemplatePropValidator(), SIGN_BILL, "submit",
                        signBill(1, fixed, taskWithoutEnd, taskWithoutPeriod, task)));
    }

    @Test
    void muchValueRefusesElectronicTemplatesWithoutEContemplate() {
        DynamicObject config = record("hrcs_econtemplate", "id", 5L);
        // Template 1 has a config and EMP_3 has none, so the message names 模板3.
        DynamicObject bad = signBill(1, entry(LABOUR_TYPE, template(1, "2", LABOUR_TYPE, config)),
                entry(EMP_TYPE, EMP_3));
        // Bill 2 repeats LABOUR_1 and gets no message.
        DynamicObject good = signBill(2, entry(LABOUR_TYPE, LABOUR_1), entry(LABOUR_TYPE, LABOUR_1));
        assertEquals(List.of("1 FatalError 合同模板模板3未维护电子签署模板，不能电子签署多份合同。"),
                run(new MuchValueValidator(), SIGN_BILL, "submit", bad, good));
    }

    @Test
    void mustMainAllowsOneLabourTemplateOnlyWhenSingleSelect() {
        DynamicObject bad = signBill(1, entry(LABOUR_TYPE, LABOUR_1), entry(LABOUR_TYPE, LABOUR_2));
        DynamicObject good = signBill(2, entry(LABOUR_TYPE, LABOUR_1), entry(EMP_TYPE, EMP_3));
        load(null, true, false);
        // Under single select, two labour templates are refused with both numbers listed; a labour
        // template and an employment template pass.
        assertEquals(List.of("1 FatalError T1,T2均为劳动合同大类的合同模板，请保留1个。"),
                run(new MustMainContractValidator(), SIGN_BILL, "submit", bad, good));
        load(null, false, false);
        // With single select off, the same bill passes.
        assertEquals(List.of(), run(new MustMainContractValidator(), SIGN_BILL, "submit", bad));
    }

    @Test
    void mustMainChecksEmploymentAgreementsAndElectronicOtherProtocols() {
        load(null, true, false);
        DynamicObject paper = signBill(1, entry(EMP_TYPE, EMP_3), entry(EMP_TYPE, EMP_4));
        paper.set("protocoltype", ProtocolTypeEnum.YG.getCombKey());
        paper.set("signway", PAPER);
        DynamicObject electronic = signBill(2, entry(EMP_TYPE, EMP_3), entry(LABOUR_TYPE, LABOUR_1));
        electronic.set("protocoltype", ProtocolTypeEnum.YG.getCombKey());
        DynamicObject exempt = signBill(3, entry(LABOUR_TYPE, LABOUR_1), entry(LABOUR_TYPE, LABOUR_2));
        exempt.set("protocoltype", ProtocolTypeEnum.FS.getCombKey());
        exempt.set("signway", PAPER);
        // The paper employment-agreement bill with two employment templates is refused. The
        // electronic employment-agreement bill with two templates gets the electronic-signing
        // message. The FS paper bill gets nothing.
        assertEquals(List.of("1 FatalError T4,T3均为用工协议大类的合同模板，请保留1个。",
                        "2 FatalError 检测到当前签署方式为电子签署，合同模板为必选且只能选择1份。"),
                run(new MustMainContractValidator(), SIGN_BILL, "submit", paper, electronic, exempt));
    }

    @Test
    void submitExistProcFailsEveryBillWithoutWorkflow() {
        WorkflowServiceHelper.deployProcDef(SIGN_BILL);
        // The deployed sign bill passes; hlcm_noworkflow has no deployed process, so each of its
        // bills gets its own FatalError.
        assertEquals(List.of(), run(new SubmitExistProcValidator(), SIGN_BILL, "submit", signBill(1)));
        DynamicObject first = record("hlcm_noworkflow", "id", 1L);
        DynamicObject second = record("hlcm_noworkflow", "id", 2L);
        assertEquals(List.of("1 FatalError 未找到匹配的工作流。", "2 FatalError 未找到匹配的工作流。"),
                run(new SubmitExistProcValidator(), "hlcm_noworkflow", "submit", first, second));
    }

    @Test
    void telephoneRefusesEveryBillSharingABadPhone() {
        DynamicObject first = record(SIGN_BILL, "id", 1L, "empphone", "12345");
        DynamicObject second = record(SIGN_BILL, "id", 2L, "empphone", "12345");
        DynamicObject good = record(SIGN_BILL, "id", 3L, "empphone", "13800138000");
        DynamicObject foreign = record(SIGN_BILL, "id", 4L, "empphone", "+442079460958");
        // Bills 1 and 2 share the same bad phone and each gets its own Error. The eleven-digit
        // number and the "+"-prefixed international number both pass.
        assertEquals(List.of("1 Error 员工联系电话格式不正确，请修改。", "2 Error 员工联系电话格式不正确，请修改。"),
                run(new TelephoneValidator(), SIGN_BILL, "submit", first, second, good, foreign));
    }

    private static DynamicObject period(ContractPeriodTypeEnum type, BigDecimal period, String unit, Date endDate) {
        // Fields passed as null are stored as null, which the period checks read as missing.
        return record("hlcm_contractapply_entry", "entryperiodtype", record("hbss_contractperiodtype", "id",
                type.getPkId()), "entryperiod", period, "entryperiodunit", unit, "entryenddate", endDate);
    }
}
