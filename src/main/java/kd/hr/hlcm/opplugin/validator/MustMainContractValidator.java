/*
 * Rejects bills whose contract template entries break a one-template-per-category rule, and runs
 * only when ProxyUtils reports the entry entity as single-select. validate makes two passes over
 * the data entities. The first pass gathers contract type ids from bills that isIgnore does not
 * skip, then loads their groups from hbss_contracttypes in one query. The second pass checks each
 * bill. It adds a fatal error when electronic signing under a non-CON protocol has more than one
 * entry. It also adds one when more than one distinct template number falls in the category group
 * picked by the protocol type.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.common.HLCMCommonRepository;
import kd.hr.hlcm.business.utils.ProxyUtils;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 同一合同大类下只允许选择一个合同模板
 */
public class MustMainContractValidator extends AbstractValidator {

	@Override
	public void validate() {

		// 分录非单选时不校验
		if (!ProxyUtils.isEntryEntitySingleSelect()) {
			return;
		}

		// 获取到当前校验的单据
		ExtendedDataEntity[] dataEntities = this.getDataEntities();

		//合同类型id集合
		Set<Long> contractTypeIdSet = Sets.newHashSetWithExpectedSize(dataEntities.length);

		// 遍历每一行数据
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject dataEntity = extendedDataEntity.getDataEntity();

			// 多选合同模板的业务类型不是指定类型时，不需要校验
			if (isIgnore(dataEntity)) {
				continue;
			}

			// 合同模板界面数据
			DynamicObjectCollection entryEntityCollection = dataEntity.getDynamicObjectCollection("entryentity");

			// Collecting into a set collapses entries that share a contract type, so each id is
			// queried once.
			Set<Long> contractTypeIds = entryEntityCollection.stream()
					.map(dy -> dy.getLong("contracttemplate.contracttype.id"))
					.collect(Collectors.toSet());

			contractTypeIdSet.addAll(contractTypeIds);

		}

		// A single query covers the entries of every bill checked, instead of one lookup per
		// entry.
		QFilter filter = new QFilter("id", "in", contractTypeIdSet);
		DynamicObject[] contractTypes = HLCMCommonRepository.queryDynamicObjects("hbss_contracttypes",
				"group", new QFilter[]{filter});

		Map<Long, Long> contractTypesMap = Maps.newHashMapWithExpectedSize(contractTypes.length);
		for (DynamicObject contractTypeDy : contractTypes) {
			// Maps each contract type id to its group id; the second pass compares that group with
			// the category's pk id.
			contractTypesMap.put(contractTypeDy.getLong("id"), contractTypeDy.getLong("group.id"));
		}

		for (ExtendedDataEntity extendedDataEntity : dataEntities) {

			DynamicObject dataEntity = extendedDataEntity.getDataEntity();

			DynamicObjectCollection entryEntityCollection = dataEntity.getDynamicObjectCollection("entryentity");
			String protocolType = dataEntity.getString("protocoltype");
			String signWay = dataEntity.getString("signway");

			// 签署方式为电子签署且协议类型不为ProtocolTypeEnum.CON时，如果合同模板多选>1
			// 提示错误
			if (entryEntityCollection.size() > 1 && HRStringUtils.equals(signWay, SignWayEnum.ELECTRONIC.getCombKey())
					&& !HRStringUtils.equals(protocolType, ProtocolTypeEnum.CON.getCombKey())) {
				// This check runs before isIgnore, so it also applies to bills whose business type
				// would skip the category check. The continue keeps a bill from getting a second
				// error.
				String errorMsg = ResManager.loadKDString("检测到当前签署方式为电子签署，合同模板为必选且只能选择1份。",
						"MustMainContractValidator_5", "hr-hlcm-opplugin");
				addFatalErrorMessage(extendedDataEntity, errorMsg);
				continue;
			}

			// 多选合同模板的业务类型不是指定类型时，不需要校验
			if (isIgnore(dataEntity)) {
				continue;
			}

			// 默认类型为 劳动合同
			ContractTypeCatEnum contractTypeCatEnum = ContractTypeCatEnum.CON;
			String contractTypeCatStr = ResManager.loadKDString("劳动合同大类", "MustMainContractValidator_1", "hr-hlcm-opplugin");

			// Only the YG protocol switches the category to EMP; any other protocol, including
			// null, keeps CON.
			if (HRStringUtils.equals(protocolType, ProtocolTypeEnum.YG.getCombKey())) {
				// 用工协议
				contractTypeCatStr = ResManager.loadKDString("用工协议大类", "MustMainContractValidator_2", "hr-hlcm-opplugin");
				contractTypeCatEnum = ContractTypeCatEnum.EMP;
			}

			// Lambdas need an effectively final variable, and contractTypeCatEnum may be
			// reassigned above.
			ContractTypeCatEnum finalContractTypeCatEnum = contractTypeCatEnum;

			Set<String> contractTemplateNumberSet =
					entryEntityCollection.stream()
							.filter(entryEntityDy -> {
								long contractTypeId = entryEntityDy.getLong("contracttemplate.contracttype.id");
								Long groupId = contractTypesMap.get(contractTypeId);
								// An entry whose contract type is missing from the query result
								// has a null group. It is dropped unless getPkId() is also null.
								return Objects.equals(groupId, finalContractTypeCatEnum.getPkId());
							}).map(entryEntityDy -> entryEntityDy.getString("contracttemplate.number"))
							.collect(Collectors.toSet());

			String contractTemplateNumbers = String.join(",", contractTemplateNumberSet);
			// The count is of distinct template numbers, so the same template chosen twice raises
			// no error. Example: templates T1 and T2 both in the CON group give {T1, T2}, size 2,
			// and the message names "T1,T2".
			if (contractTemplateNumberSet.size() > 1) {
				addFatalErrorMessage(extendedDataEntity, String.format(Locale.ROOT, ResManager.loadKDString(
						"%1$s均为%2$s的合同模板，请保留1个。", "MustMainContractValidator_3", "hr-hlcm-opplugin"),
						contractTemplateNumbers, contractTypeCatStr));
			}
		}
	}

	/**
	 * 判断当前校验的业务不需要进行主合同的判断
	 * 1. 业务类型不是NEW、RENEW、CHANGE之一
	 * 2. 协议类型为ProtocolTypeEnum.FS
	 *
	 * @param dataEntity 当前校验的单据
	 */
	private boolean isIgnore(DynamicObject dataEntity) {
		// 业务类型
		String businessType = dataEntity.getString("businesstype");
		// 协议类型
		String protocolType = dataEntity.getString("protocoltype");
		// Returns true when the business type is not NEW, RENEW or CHANGE, or the protocol is FS.
		// A null business type is not in the list, so such a bill is ignored.
		return !Lists
				.newArrayList(BusinessTypeEnum.NEW.getCombKey(), BusinessTypeEnum.RENEW.getCombKey(),
						BusinessTypeEnum.CHANGE.getCombKey())
				.contains(businessType) || HRStringUtils.equals(protocolType, ProtocolTypeEnum.FS.getCombKey());
	}
}
