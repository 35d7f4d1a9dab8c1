/*
 * Flags bills whose employee phone (empphone) fails the i18n service's format check. Bills with an
 * empty phone are skipped. The rest are grouped by phone number, so each distinct number is
 * verified once in a single batch call. A failed number adds a non-fatal error to every bill that
 * carries it.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.i18n.api.model.TelephoneVerifyResult;
import kd.bos.i18n.mservice.I18nServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 电话是否正确的校验器
 */
@Deprecated
public class TelephoneValidator extends AbstractValidator {

	@Override
	public void validate() {
		// 获取到当前校验的单据
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		Map<String, List<ExtendedDataEntity>> map = Arrays.stream(dataEntities)
				// 员工联系电话不为空
				.filter(dy -> !HRStringUtils.isEmpty(dy.getDataEntity().getString("empphone")))
				// 员工电话作为分组的key
				.collect(Collectors.groupingBy(dy -> dy.getDataEntity().getString("empphone")));

		// Copying the keys into a list fixes one order. Results are matched back to phones by
		// index, so this relies on the service returning results in that same order.
		ArrayList<String> phoneList = new ArrayList<>(map.keySet());
		// 上面已经排除掉空了，所以这里不需要传处国家ID及判断是否可空
		List<TelephoneVerifyResult> telephoneVerifyResults = I18nServiceHelper.batchVerifyTelephoneNumber(phoneList);
		// The loop is bounded by the number of results, not by the phone list.
		for (int i = 0; i < telephoneVerifyResults.size(); i++) {
			String empphone = phoneList.get(i);
			TelephoneVerifyResult telephoneVerifyResult = telephoneVerifyResults.get(i);
			if (!telephoneVerifyResult.isVerifySuccess()) {
				// 校验失败报错
				map.get(empphone).forEach(extendedDataEntity -> this.addErrorMessage(extendedDataEntity,
						ResManager.loadKDString("员工联系电话格式不正确，请修改。", "TelephoneValidator_0",
								"hr-hlcm-opplugin")));
			}
		}

	}
}
