/*
 * Checks TemplateSubmitValidator: a template must be in status "A" and enabled to be submitted. It
 * only acts on submit, and it adds nothing for a bill that already has an error in the shared
 * context.
 */
package kd.hr.hlcm.opplugin.validator;

import static kd.hr.hlcm.example.SignBillSubmitExample.record;
import static kd.hr.hlcm.opplugin.validator.Fixture.messages;
import static kd.hr.hlcm.opplugin.validator.Fixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.ValidateContext;
import kd.hr.hlcm.example.SignBillSubmitExample;

class TemplateSubmitValidatorTest {

    private static final String TEMPLATE = "hlcm_contracttemplate";

    /**
     * Status "B" and enable "0" each give their own FatalError. The bad phone lets the second test
     * put an earlier error on this template.
     */
    private final DynamicObject disabled = record(TEMPLATE, "id", 1L, "status", "B", "enable", "0",
            "empphone", "12345");

    /**
     * Status "A" with enable "1" passes, so only id 1 appears.
     */
    private final DynamicObject saved = record(TEMPLATE, "id", 2L, "status", "A", "enable", "1");

    @Test
    void submitNeedsSavedAndEnabledTemplate() {
        assertEquals(List.of("1 FatalError 单据状态必须为“暂存”才能提交。", "1 FatalError 数据已经禁用，不能提交。"),
                run(new TemplateSubmitValidator(), TEMPLATE, "submit", disabled, saved));
    }

    @Test
    void checksNothingOnOtherOperationsOrAfterEarlierErrors() {
        // The "save" operation gives no message even for the disabled template.
        assertEquals(List.of(), run(new TemplateSubmitValidator(), TEMPLATE, "save", disabled));
        ValidateContext context = new ValidateContext();
        SignBillSubmitExample.validate(new TelephoneValidator(), TEMPLATE, "submit", context, disabled);
        // The telephone error is already in the context, so the template validator's two errors do
        // not appear.
        SignBillSubmitExample.validate(new TemplateSubmitValidator(), TEMPLATE, "submit", context, disabled);
        assertEquals(List.of("1 Error 员工联系电话格式不正确，请修改。"), messages(context));
    }
}
