/*
 * Checks ContractInitDeleteValidator's delete rules on initially imported contracts. contract
 * builds a finished import, and each test breaks one condition. The store is emptied before each
 * test, and records saved through contracts and applies are what the validator finds outside the
 * batch being deleted. Messages come back as "id level text".
 */
package kd.hr.hlcm.opplugin.validator;

import static kd.hr.hlcm.example.SignBillSubmitExample.record;
import static kd.hr.hlcm.opplugin.validator.Fixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;

class ContractInitDeleteValidatorTest {

    private static final String CONTRACT = "hlcm_contract";

    /**
     * Holds the contracts that may point to a contract being deleted as their oldcontract.
     */
    private final HRBaseServiceHelper contracts = new HRBaseServiceHelper(CONTRACT);

    /**
     * Holds the apply bills whose oldcontract makes a contract count as in business.
     */
    private final HRBaseServiceHelper applies = new HRBaseServiceHelper("hlcm_contractapplybase");

    @BeforeEach
    void clearStore() {
        // Saved records stay in the store across tests, so it is emptied before each one.
        HRBaseServiceHelper.clear();
    }

    @Test
    void refusesOldContractOfAContractOutsideTheBatch() {
        DynamicObject old = contract(1, null);
        // Contract 2 is saved but not in the batch, so it keeps pointing to contract 1 and blocks
        // it. Contract 3 is in the batch and gets no message.
        contracts.save(old, contract(2, old));
        assertEquals(List.of("1 FatalError 检测到该合同是劳动合同C2的原合同，不允许删除。"),
                run(new ContractInitDeleteValidator(), CONTRACT, "delete", old, contract(3, null)));
    }

    @Test
    void deletesOnlyFinishedInitialImports() {
        DynamicObject notImported = contract(1, null);
        // An initbatch of 0 gives "只可删除初始化导入的数据"; an initstatus of "1" gives "只可删除初始化完成的数据".
        notImported.set("initbatch", 0);
        DynamicObject unfinished = contract(2, null);
        unfinished.set("initstatus", "1");
        assertEquals(List.of("1 FatalError 只可删除初始化导入的数据。", "2 FatalError 只可删除初始化完成的数据。"),
                run(new ContractInitDeleteValidator(), CONTRACT, "delete", notImported, unfinished));
    }

    @Test
    void successorInTheBatchBlocksOnlyWhenItIsBlocked() {
        DynamicObject old = contract(1, null);
        DynamicObject successor = contract(2, old);
        contracts.save(old, successor);
        // The successor is deleted in the same batch and nothing blocks it, so neither contract
        // gets a message.
        assertEquals(List.of(), run(new ContractInitDeleteValidator(), CONTRACT, "delete", old, successor));
        applies.save(apply("A1", BusinessTypeEnum.NEW, successor), apply("A2", BusinessTypeEnum.RENEW, successor));
        // Once apply bills reference the successor, the successor is refused, and the old contract
        // is refused too because the successor stays. The bills are listed in save order, with
        // names taken from BusinessTypeEnum.
        assertEquals(List.of("1 FatalError 检测到该合同是劳动合同C2的原合同，不允许删除。",
                        "2 FatalError 检测到员工2的劳动合同C2已存在。新签申请单A1、续签申请单A2中发生业务，不允许删除。"),
                run(new ContractInitDeleteValidator(), CONTRACT, "delete", old, successor));
    }

    @Test
    void refusesEmploymentAgreementFileReferencedByAnApplyBill() {
        DynamicObject file = contract(1, null);
        applies.save(apply("A3", BusinessTypeEnum.CHANGE, file));
        // The entity key hlcm_contractfileemp makes the message speak of an employment agreement.
        // Contract 2 has no apply bill and passes.
        assertEquals(List.of("1 FatalError 检测到员工1的用工协议C1已在变更申请单A3中发生业务，不允许删除。"),
                run(new ContractInitDeleteValidator(), "hlcm_contractfileemp", "delete", file, contract(2, null)));
        // The same referenced file gives no message under hlcm_contractfileother.
        assertEquals(List.of(), run(new ContractInitDeleteValidator(), "hlcm_contractfileother", "delete", file));
    }

    /**
     * By default the contract is imported in batch 1 with initstatus "2" and is the current
     * version, so it passes the import checks. Its number "C"+id and name "员工"+id appear in the
     * messages.
     */
    private static DynamicObject contract(long id, DynamicObject oldContract) {
        return record(CONTRACT, "id", id, "number", "C" + id, "name", "员工" + id, "initbatch", 1,
                "initstatus", "2", "protocoltype", ProtocolTypeEnum.CON.getCombKey(), "iscurrentversion", "1",
                "oldcontract", oldContract);
    }

    /**
     * An apply bill that counts as business on oldContract. Its billno and its business type's
     * name appear in the message.
     */
    private static DynamicObject apply(String billNo, BusinessTypeEnum type, DynamicObject oldContract) {
        return record("hlcm_contractapplybase", "billno", billNo, "businesstype", type.getCombKey(),
                "oldcontract", oldContract);
    }
}
