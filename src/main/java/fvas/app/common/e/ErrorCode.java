/*
 * Defines a fixed catalogue of error identifiers, each pairing a symbolic message string with a
 * numeric code, exposed as public static instances that other code picks by field name. Every
 * instance is built once during class initialization, in the order the fields appear, through the
 * single two-argument constructor, and holds nothing beyond those two values. Comment headers
 * group the codes loosely by area, but the order in the text does not follow numeric order. Only
 * the message string comes out of an instance through toString.
 */
package fvas.app.common.e;

/**
 * equals and hashCode are inherited from Object, so instances compare by identity. new
 * ErrorCode("SUCCESS", 0) is not equal to success even though both fields match, so callers must
 * compare against the shared constants themselves.
 */
public class ErrorCode {
	/**
	 * Symbolic name that toString returns verbatim. When an instance is concatenated into a string
	 * or logged, this is the only value that shows.
	 */
	private final String message;
	/**
	 * Numeric identifier. Every value is positive except success, which is 0. The constructor
	 * stores it with no range or duplicate check, so before choosing a number for a new constant,
	 * scan every block, not just the nearest header.
	 */
	private final int code;

	/**
	 * Stores both arguments exactly as given, with no validation. A null message is kept as is,
	 * and toString would then return null.
	 */
	public ErrorCode(String aMessage, int aCode) {
		message = aMessage;
		code = aCode;
	}

	/* default */
	public static ErrorCode success = new ErrorCode("SUCCESS", 0);
	/**
	 * 81 is the only two-digit code in the table. success is the only instance with code 0, so a
	 * numeric test for zero matches nothing else.
	 */
	public static ErrorCode notAllowOperation = new ErrorCode(
			"NOT_ALLOW_OPERATION", 81);

	/* auth */
	public static ErrorCode authLockAccount = new ErrorCode(
			"AUTH_LOCK_ACCOUNT", 101);
	/**
	 * The auth block runs from 101 to 113 in order. Two more auth-named entries, 123 and 124, sit
	 * under the challenge header, and further ones appear at 6009, 10279 and 10280, so the name
	 * prefix does not tell which number range a code belongs to.
	 */
	public static ErrorCode authAccountExpired = new ErrorCode(
			"AUTH_ACCOUNT_EXPIRED", 102);
	public static ErrorCode authAccountInactive = new ErrorCode(
			"AUTH_ACCOUNT_INACTIVE", 103);
	public static ErrorCode authAccountMaxLoginCountReached = new ErrorCode(
			"AUTH_ACCOUNT_MAX_LOGIN_COUNT_REACHED", 104);
	public static ErrorCode authBioinfoNotFound = new ErrorCode(
			"AUTH_BIOINFO_NOT_FOUND", 105);
	public static ErrorCode authBioinfoFailed = new ErrorCode(
			"AUTH_BIOINFO_FAILED", 106);
	public static ErrorCode authBioinfoNotMatched = new ErrorCode(
			"AUTH_BIOINFO_NOT_MATCHED", 107);
	public static ErrorCode authNotAllowed = new ErrorCode(
			"AUTH_NOT_ALLOWED", 108);
	public static ErrorCode authInvalidAccount = new ErrorCode(
			"AUTH_INVALID_ACCOUNT", 109);
	/**
	 * This auth-side code, 110, is a separate instance from challengeNotFound (120) and
	 * challengeExpired (122). Nothing here links them, so code that maps challenge failures must
	 * choose one family explicitly.
	 */
	public static ErrorCode authInvalidChallenge = new ErrorCode(
			"AUTH_INVALID_CHALLENGE", 110);
	public static ErrorCode authDeviceError = new ErrorCode(
			"AUTH_DEVICE_ERROR", 111);
	public static ErrorCode authInvalidBirCount = new ErrorCode(
			"AUTH_INVALID_BIR_COUNT", 112);
	/**
	 * 113 is a distinct instance from authLockAccount (101). Callers reporting a lock must pick
	 * the specific constant, because the two share no state and compare unequal.
	 */
	public static ErrorCode authAccountJustLocked = new ErrorCode(
			"AUTH_ACCOUNT_JUST_LOCKED", 113);

	/* challenge */
	public static ErrorCode challengeExist = new ErrorCode(
			"CHALLENGE_EXIST", 119);
	/**
	 * The challenge-named codes take 119 to 122. The two auth-named entries that follow under the
	 * same header continue the sequence at 123 and 124.
	 */
	public static ErrorCode challengeNotFound = new ErrorCode(
			"CHALLENGE_NOT_FOUND", 120);
	public static ErrorCode challengeConcurrency = new ErrorCode(
			"CHALLENGE_CONCURRENCY", 121);
	public static ErrorCode challengeExpired = new ErrorCode(
			"CHALLENGE_EXPIRED", 122);
	public static ErrorCode authBioinfoConflicted = new ErrorCode(
			"AUTH_BIOINFO_CONFLICTED", 123);
	/**
	 * 124 is the last number in the 100 range. The next block jumps straight to 901.
	 */
	public static ErrorCode authLockPerson = new ErrorCode(
			"AUTH_LOCK_PERSON", 124);

	/* crypt */
	public static ErrorCode cryptFalsifiedDbkey = new ErrorCode(
			"CRYPT_FALSIFIED_DBKEY", 901);
	/**
	 * Crypt codes take 901 to 903 and lead directly into the packet block at 904, so the two
	 * headers together form one run from 901 to 911.
	 */
	public static ErrorCode cryptRsaInitializationError = new ErrorCode(
			"CRYPT_RSA_INITIALIZATION_ERROR", 902);
	public static ErrorCode cryptRsaInvalidParameter = new ErrorCode(
			"CRYPT_RSA_INVALID_PARAMETER", 903);

	/* packet */
	public static ErrorCode packetInvalidVersion = new ErrorCode(
			"PACKET_INVALID_VERSION", 904);
	public static ErrorCode packetInvalidParts = new ErrorCode(
			"PACKET_INVALID_PARTS", 905);
	public static ErrorCode packetInvalidAlgorithm = new ErrorCode(
			"PACKET_INVALID_ALGORITHM", 906);
	public static ErrorCode packetInvalidKey = new ErrorCode(
			"PACKET_INVALID_KEY", 907);
	public static ErrorCode packetInvalidSize = new ErrorCode(
			"PACKET_INVALID_SIZE", 908);
	public static ErrorCode packetFalsification = new ErrorCode(
			"PACKET_FALSIFICATION", 909);
	/**
	 * The AES encrypt and decrypt cases are 910 and 911, the last numbers of the packet run.
	 * Another packet-named code, packetInvalidPurpose, is numbered 10278 much further down.
	 */
	public static ErrorCode failEncryptAes = new ErrorCode(
			"FAIL_ENCRYPT_AES", 910);
	public static ErrorCode failDecryptAes = new ErrorCode(
			"FAIL_DECRYPT_AES", 911);

	/* account */
	public static ErrorCode accountNotFound = new ErrorCode(
			"ACCOUNT_NOT_FOUND", 1001);
	/**
	 * Account codes in this block run from 1001 to 1018. Account-named constants also appear at
	 * 2007, 4009, 8003 to 8005, 10210, 10213 and 10408, so a lookup by number must search the
	 * whole table.
	 */
	public static ErrorCode accountExist = new ErrorCode("ACCOUNT_EXIST", 1002);
	public static ErrorCode accountConcurrency = new ErrorCode(
			"ACCOUNT_CONCURRENCY", 1003);
	public static ErrorCode accountNoPassword = new ErrorCode(
			"ACCOUNT_NO_PASSWORD", 1004);
	public static ErrorCode accountIncorrectPassword = new ErrorCode(
			"ACCOUNT_INCORRECT_PASSWORD", 1005);
	public static ErrorCode accountNameTooLong = new ErrorCode(
			"ACCOUNT_NAME_TOO_LONG", 1006);
	public static ErrorCode accountInvalidPeriod = new ErrorCode(
			"ACCOUNT_INVALID_PERIOD", 1007);
	public static ErrorCode accountInvalidLockstatus = new ErrorCode(
			"ACCOUNT_INVALID_LOCKSTATUS", 1008);
	public static ErrorCode accountInvalidMaxAuthcount = new ErrorCode(
			"ACCOUNT_INVALID_MAX_AUTHCOUNT", 1009);
	public static ErrorCode accountNameRequired = new ErrorCode(
			"ACCOUNT_NAME_REQUIRED", 1010);
	public static ErrorCode accountPasswordRequired = new ErrorCode(
			"ACCOUNT_PASSWORD_REQUIRED", 1011);
	public static ErrorCode accountPasswordTooLong = new ErrorCode(
			"ACCOUNT_PASSWORD_TOO_LONG", 1012);
	/**
	 * 1013 and 1014 are separate instances for the format case and the period case of the same
	 * kind of input. A caller that parses first and then range-checks reports 1013 before it could
	 * reach 1014.
	 */
	public static ErrorCode accountInvalidDatetimeFormat = new ErrorCode(
			"ACCOUNT_INVALID_DATETIME_FORMAT", 1013);
	public static ErrorCode accountInvalidDatetimePeriod = new ErrorCode(
			"ACCOUNT_INVALID_DATETIME_PERIOD", 1014);
	public static ErrorCode accountHasTooManyPerson = new ErrorCode(
			"ACCOUNT_HAS_TOO_MANY_PERSON", 1015);
	public static ErrorCode accountPasswordExpired = new ErrorCode(
			"ACCOUNT_PASSWORD_EXPIRED", 1016);
	/**
	 * The too-small and too-large pair takes the adjacent numbers 1017 and 1018.
	 * accountInvalidMaxAuthcount (1009) is a third, separate instance, so a caller mapping these
	 * to messages must handle all three.
	 */
	public static ErrorCode accountMaxAuthcountTooSmall = new ErrorCode(
			"ACCOUNT_MAX_AUTHCOUNT_TOO_SMALL", 1017);
	public static ErrorCode accountMaxAuthcountTooLarge = new ErrorCode(
			"ACCOUNT_MAX_AUTHCOUNT_TOO_LARGE", 1018);

	/* domain */
	public static ErrorCode domainNotFound = new ErrorCode(
			"DOMAIN_NOT_FOUND", 2001);
	/**
	 * Domain codes here are 2001 to 2004 and 2006 to 2008. accountExistInDomain carries 2007
	 * inside this block despite its account prefix.
	 */
	public static ErrorCode domainExist = new ErrorCode("DOMAIN_EXIST", 2002);
	public static ErrorCode domainConcurrency = new ErrorCode(
			"DOMAIN_CONCURRENCY", 2003);
	public static ErrorCode domainNameTooLong = new ErrorCode(
			"DOMAIN_NAME_TOO_LONG", 2004);
	public static ErrorCode domainInvalidAugflag = new ErrorCode(
			"DOMAIN_INVALID_AUGFLAG", 2006);
	public static ErrorCode accountExistInDomain = new ErrorCode(
			"ACCOUNT_EXIST_IN_DOMAIN", 2007);
	public static ErrorCode domainNameRequired = new ErrorCode(
			"DOMAIN_NAME_REQUIRED", 2008);

	/* person */
	public static ErrorCode personNotFound = new ErrorCode(
			"PERSON_NOT_FOUND", 3001);
	/**
	 * Person codes span 3001 to 3009 and 3011 to 3014. The top-level person group puts not-found
	 * first (3001) and exist second (3002). The person-account trio (3007 to 3009) and the
	 * person-device trio (3011 to 3013) instead use the order exist, not-found, concurrency.
	 */
	public static ErrorCode personExist = new ErrorCode("PERSON_EXIST", 3002);
	public static ErrorCode personConcurrency = new ErrorCode(
			"PERSON_CONCURRENCY", 3003);
	public static ErrorCode personNameTooLong = new ErrorCode(
			"PERSON_NAME_TOO_LONG", 3004);
	public static ErrorCode personNameRequired = new ErrorCode(
			"PERSON_NAME_REQUIRED", 3005);
	public static ErrorCode personCommentTooLong = new ErrorCode(
			"PERSON_COMMENT_TOO_LONG", 3006);
	public static ErrorCode personAccountExist = new ErrorCode(
			"PERSON_ACCOUNT_EXIST", 3007);
	public static ErrorCode personAccountNotFound = new ErrorCode(
			"PERSON_ACCOUNT_NOT_FOUND", 3008);
	public static ErrorCode personAccountConcurrency = new ErrorCode(
			"PERSON_ACCOUNT_CONCURRENCY", 3009);
	public static ErrorCode personDeviceExist = new ErrorCode(
			"PERSON_DEVICE_EXIST", 3011);
	public static ErrorCode personDeviceNotFound = new ErrorCode(
			"PERSON_DEVICE_NOT_FOUND", 3012);
	public static ErrorCode personDeviceConcurrency = new ErrorCode(
			"PERSON_DEVICE_CONCURRENCY", 3013);
	/**
	 * 3014 closes the person block. The related personAccountInvalidIdentificationFlag is numbered
	 * 10192, far from here.
	 */
	public static ErrorCode personAccountIdentifyFlagRepeat = new ErrorCode(
			"PERSON_ACCOUNT_IDENTIFY_FLAG_REPEAT", 3014);

	/* unit */
	public static ErrorCode unitNotFound = new ErrorCode("UNIT_NOT_FOUND", 4001);
	/**
	 * Unit codes run from 4001 to 4009. Like account, domain and person, they put not-found at
	 * x001 and exist at x002.
	 */
	public static ErrorCode unitExist = new ErrorCode("UNIT_EXIST", 4002);
	public static ErrorCode unitConcurrency = new ErrorCode(
			"UNIT_CONCURRENCY", 4003);
	public static ErrorCode unitPersonExist = new ErrorCode(
			"UNIT_PERSON_EXIST", 4004);
	public static ErrorCode unitPersonNotFound = new ErrorCode(
			"UNIT_PERSON_NOT_FOUND", 4005);
	public static ErrorCode unitNameTooLong = new ErrorCode(
			"UNIT_NAME_TOO_LONG", 4006);
	public static ErrorCode unitNameRequired = new ErrorCode(
			"UNIT_NAME_REQUIRED", 4007);
	/**
	 * Unlike the person-account trio, the unit-person concurrency code 4008 is not next to its
	 * exist and not-found partners at 4004 and 4005. The two name codes, 4006 and 4007, sit
	 * between them.
	 */
	public static ErrorCode unitPersonConcurrency = new ErrorCode(
			"UNIT_PERSON_CONCURRENCY", 4008);
	/**
	 * accountExistInUnit carries 4009 inside the unit block, just as accountExistInDomain carries
	 * 2007 inside the domain block.
	 */
	public static ErrorCode accountExistInUnit = new ErrorCode(
			"ACCOUNT_EXIST_IN_UNIT", 4009);

	/* system */
	public static ErrorCode serverExist = new ErrorCode("SERVER_EXIST", 5001);
	/**
	 * Server codes put exist before not-found (5001, then 5002). That is the reverse of the
	 * account, domain, person and unit groups, where not-found is x001 and exist is x002.
	 */
	public static ErrorCode serverNotFound = new ErrorCode(
			"SERVER_NOT_FOUND", 5002);
	public static ErrorCode serverConcurrency = new ErrorCode(
			"SERVER_CONCURRENCY", 5003);
	public static ErrorCode systemConcurrency = new ErrorCode(
			"SYSTEM_CONCURRENCY", 5007);
	public static ErrorCode deviceNotFound = new ErrorCode(
			"DEVICE_NOT_FOUND", 5010);
	public static ErrorCode deviceSettingConcurrency = new ErrorCode(
			"DEVICE_SETTING_CONCURRENCY", 5011);
	/**
	 * Two pairs of ranges, 5012 to 5019 and 5024 to 5027, put the too-small case on the even
	 * number and its too-large or too-long partner on the next odd number. For example, 5012 and
	 * 5013 bound the max fail count.
	 */
	public static ErrorCode systemMaxFailCountTooSmall = new ErrorCode(
			"SYSTEM_MAX_FAIL_COUNT_TOO_SMALL", 5012);
	public static ErrorCode systemMaxFailCountTooLarge = new ErrorCode(
			"SYSTEM_MAX_FAIL_COUNT_TOO_LARGE", 5013);
	public static ErrorCode systemChallengeExpiredTooSmall = new ErrorCode(
			"SYSTEM_CHALLENGE_EXPIRED_TOO_SMALL", 5014);
	public static ErrorCode systemChallengeExpiredTooLarge = new ErrorCode(
			"SYSTEM_CHALLENGE_EXPIRED_TOO_LARGE", 5015);
	public static ErrorCode systemSequentialExpiredTooSmall = new ErrorCode(
			"SYSTEM_SEQUENTIAL_EXPIRED_TOO_SMALL", 5016);
	public static ErrorCode systemSequentialExpiredTooLarge = new ErrorCode(
			"SYSTEM_SEQUENTIAL_EXPIRED_TOO_LARGE", 5017);
	public static ErrorCode systemLocalChacheExpiredTooSmall = new ErrorCode(
			"SYSTEM_LOCAL_CHACHE_EXPIRED_TOO_SMALL", 5018);
	public static ErrorCode systemLocalChacheExpiredTooLarge = new ErrorCode(
			"SYSTEM_LOCAL_CHACHE_EXPIRED_TOO_LARGE", 5019);
	/**
	 * 5020 to 5023 are single codes that interrupt the too-small/too-large pairs on either side.
	 * The similar-sounding deviceSettingsNotFound and passwordPolicyNotFound are 10274 and 10275,
	 * not part of this run.
	 */
	public static ErrorCode systemSettingNotFound = new ErrorCode(
			"SYSTEM_SETTING_NOT_FOUND", 5020);
	public static ErrorCode systemLogSettingsNotFound = new ErrorCode(
			"SYSTEM_LOG_SETTINGS_NOT_FOUND", 5021);
	public static ErrorCode systemIdentificationSettingInvalid = new ErrorCode(
			"SYSTEM_IDENTIFICATION_SETTING_INVALID", 5022);
	public static ErrorCode deviceSecurityLevelInvalid = new ErrorCode(
			"DEVICE_SECURITY_LEVEL_INVALID", 5023);
	public static ErrorCode systemPasswordPolicyLengthTooSmall = new ErrorCode(
			"SYSTEM_PASSWORD_POLICY_LENGTH_TOO_SMALL", 5024);
	public static ErrorCode systemPasswordPolicyLengthTooLong = new ErrorCode(
			"SYSTEM_PASSWORD_POLICY_LENGTH_TOO_LONG", 5025);
	public static ErrorCode systemPasswordPolicyExpiredTooSmall = new ErrorCode(
			"SYSTEM_PASSWORD_POLICY_EXPIRED_TOO_SMALL", 5026);
	public static ErrorCode systemPasswordPolicyExpiredTooLong = new ErrorCode(
			"SYSTEM_PASSWORD_POLICY_EXPIRED_TOO_LONG", 5027);
	/**
	 * The three log-remove-date codes are numbered in the order absent (5028), malformed (5029)
	 * and out of range (5030). A check done in that order reports the lowest number that applies.
	 */
	public static ErrorCode logRemoveDateRequire = new ErrorCode(
			"LOG_REMOVE_DATE_REQUIRE", 5028);
	public static ErrorCode logRemoveDateInvalidFormat = new ErrorCode(
			"LOG_REMOVE_DATE_INVALID_FORMAT", 5029);
	public static ErrorCode logRemoveDateInvalidRange = new ErrorCode(
			"LOG_REMOVE_DATE_INVALID_RANGE", 5030);
	public static ErrorCode logNotFound = new ErrorCode("LOG_NOT_FOUND", 5031);
	/**
	 * From 5032 to 5041, each log field has a require code on the even number and a too-long code
	 * on the next odd number. The fields are, in order: client IP, server IP, message, device name
	 * and client name.
	 */
	public static ErrorCode logClientIpRequire = new ErrorCode(
			"LOG_CLIENT_IP_REQUIRE", 5032);
	public static ErrorCode logClientIpTooLong = new ErrorCode(
			"LOG_CLIENT_IP_TOO_LONG", 5033);
	public static ErrorCode logServerIpRequire = new ErrorCode(
			"LOG_SERVER_IP_REQUIRE", 5034);
	public static ErrorCode logServerIpTooLong = new ErrorCode(
			"LOG_SERVER_IP_TOO_LONG", 5035);
	public static ErrorCode logMessageRequire = new ErrorCode(
			"LOG_MESSAGE_REQIRE", 5036);
	public static ErrorCode logMessageTooLong = new ErrorCode(
			"LOG_MESSAGE_TOO_LONG", 5037);
	public static ErrorCode logDeviceNameRequire = new ErrorCode(
			"LOG_DEVICE_NAME_REQUIRE", 5038);
	public static ErrorCode logDeviceNameTooLong = new ErrorCode(
			"LOG_DEVICE_NAME_TOO_LONG", 5039);
	public static ErrorCode logClientNameRequire = new ErrorCode(
			"LOG_CLIENT_NAME_REQUIRE", 5040);
	public static ErrorCode logClientNameTooLong = new ErrorCode(
			"LOG_CLIENT_NAME_TOO_LONG", 5041);
	/**
	 * 5042 closes the system block. Its concurrency counterpart, algorithmPatternConcurrency, is
	 * 10193, so related codes cannot be found by looking at neighbouring numbers.
	 */
	public static ErrorCode algorithmPatternNotFound = new ErrorCode(
			"ALGORITHM_PATTERN_NOT_FOUND", 5042);

	/* bioinfo */
	public static ErrorCode bioinfoNotFound = new ErrorCode(
			"BIOINFO_NOT_FOUND", 6001);
	/**
	 * The two bspuuid checks take 6002 for size and 6003 for hex-string form. A value can fail
	 * either one independently, and the field names give no ordering between them.
	 */
	public static ErrorCode bioinfoInvalidBspuuidSize = new ErrorCode(
			"BIOINFO_INVALID_BSPUUID_SIZE", 6002);
	public static ErrorCode bioinfoInvalidBspuuidHexstring = new ErrorCode(
			"BIOINFO_INVALID_BSPUUID_HEXSTRING", 6003);
	public static ErrorCode bioinfoCommentTooLong = new ErrorCode(
			"BIOINFO_COMMENT_TOO_LONG", 6004);
	/**
	 * 6006 belongs to the bioinfo block. The auth-side authBioinfoConflicted is 123, so the two
	 * conflict codes are different instances and compare unequal.
	 */
	public static ErrorCode bioinfoConflictBspuuid = new ErrorCode(
			"BIOINFO_CONFLICT_BSPUUID", 6006);
	public static ErrorCode bioinfoReachedMaxCount = new ErrorCode(
			"BIOINFO_REACHED_MAX_COUNT", 6007);
	/**
	 * Field names in this block mix the bioinfo and bioInfo spellings. Both belong to the same
	 * 6001 to 6015 run, so searching for only one spelling misses entries.
	 */
	public static ErrorCode bioInfoConcurrency = new ErrorCode(
			"BIO_INFO_CONCURRENCY", 6008);
	/**
	 * Although named for auth, this constant is numbered 6009 inside the bioinfo block.
	 */
	public static ErrorCode authDataControlFailed = new ErrorCode(
			"AUTH_DATA_CONTROL_FAILED", 6009);
	public static ErrorCode bioInfoSimilarityExist = new ErrorCode(
			"BIO_INFO_SIMILARIY_EXIST", 6010);
	public static ErrorCode bioInfoSimilarityCheckNotExecute = new ErrorCode(
			"BIO_INFO_SIMILARITY_CHECK_NOT_EXECUTE", 6011);
	public static ErrorCode bioInfoTemplateQualityIsLow = new ErrorCode(
			"BIO_INFO_TEMPLATE_QUALITY_IS_LOW", 6012);

	/**
	 * The two template-quality codes, 6012 and 6013, are separate instances. A caller must check
	 * for each one rather than relying on a shared prefix.
	 */
	public static ErrorCode bioInfoTemplateQualitySimilarityFailed = new ErrorCode(
			"BIO_INFO_TEMPLATE_QUALITY_SIMILARITY_FAILED", 6013);
			
	public static ErrorCode bioInfoFingerTypeInvalid = new ErrorCode(
			"BIO_INFO_FINGER_TYPE_INVALID", 6014);
	/**
	 * 6015 is the last code in the bioinfo block. The next block starts at 8001.
	 */
	public static ErrorCode bioInfoRequired = new ErrorCode(
			"BIO_INFO_REQUIRED", 6015);

	/* system domain */
	public static ErrorCode domainIsSystemDomain = new ErrorCode(
			"DOMAIN_IS_SYSTEM_DOMAIN", 8001);
	/**
	 * The system-domain header covers 8001 to 8012 and 8014. Several admin-related codes here
	 * (8003 to 8006) relate to the separate admin block at 10211 to 10213 only by name.
	 */
	public static ErrorCode roleRelationConcurrency = new ErrorCode(
			"ROLE_RELATION_CONCURRENCY", 8002);
	public static ErrorCode accountIsLastSystemAdmin = new ErrorCode(
			"ACCOUNT_IS_LAST_SYSTEM_ADMIN", 8003);
	public static ErrorCode accountIsSystemAdmin = new ErrorCode(
			"ACCOUNT_IS_SYSTEM_ADMIN", 8004);
	public static ErrorCode accountIsAdmin = new ErrorCode(
			"ACCOUNT_IS_ADMIN", 8005);
	public static ErrorCode adminRelationNotSpecify = new ErrorCode(
			"ADMIN_RELATION_NOT_SPECIFY", 8006);
	public static ErrorCode clientlogTooBig = new ErrorCode(
			"CLIENTLOG_TOO_BIG", 8007);
	public static ErrorCode clientlogLogString = new ErrorCode(
			"CLIENTLOG_LOG_STRING", 8008);
	/**
	 * ErrorCode instances are not limited to failures. success (0) is one of them, so callers must
	 * not treat every instance they receive as an error.
	 */
	public static ErrorCode clientlogWroteToDb = new ErrorCode(
			"CLIENTLOG_WROTE_TO_DB", 8009);
	public static ErrorCode clientlogWroteToFile = new ErrorCode(
			"CLIENTLOG_WROTE_TO_FILE", 8010);
	public static ErrorCode clientlogSizeNotSpecified = new ErrorCode(
			"CLIENTLOG_SIZE_NOT_SPECIFIED", 8011);
	public static ErrorCode notAllowAccess = new ErrorCode(
			"NOT_ALLOW_ACCESS", 8012);
	/**
	 * 8014 is a separate instance from adminRelationNotSpecify (8006), even though both names end
	 * in the same phrase.
	 */
	public static ErrorCode removeObjectAdminRelationNotSpecify = new ErrorCode(
			"REMOVE_OBJECT_ADMIN_RELATION_NOT_SPECIFY", 8014);

	/* validate */
	public static ErrorCode commentRequired = new ErrorCode(
			"COMMENT_REQUIRED", 9003);
	/**
	 * Validation codes run from 9003 to 9012 and then continue at 9030 and 9032 to 9034 and 9036.
	 * For server name, server URL and certificate URL, the require and too-long codes are
	 * separated by about twenty numbers.
	 */
	public static ErrorCode serverNameRequired = new ErrorCode(
			"SERVER_NAME_REQUIRED", 9004);
	public static ErrorCode serverUrlRequired = new ErrorCode(
			"SERVER_URL_REQUIRED", 9005);
	public static ErrorCode certificateUrlRequired = new ErrorCode(
			"CERTIFICATE_URL_REQUIRED", 9006);
	public static ErrorCode validPeriodStartTimeRequired = new ErrorCode(
			"VALID_PERIOD_START_TIME_REQUIRED", 9007);
	public static ErrorCode validPeriodEndTimeRequired = new ErrorCode(
			"VALID_PERIOD_END_TIME_REQUIRED", 9008);
	public static ErrorCode succeedCountUnlimitedRequired = new ErrorCode(
			"SUCCEED_COUNT_UNLIMITED_REQUIRED", 9009);
	public static ErrorCode maxSucceedCountRequired = new ErrorCode(
			"MAX_SUCCEED_COUNT_REQUIRED", 9010);
	public static ErrorCode lockstatusRequired = new ErrorCode(
			"LOCKSTATUS_REQUIRED", 9011);
	/**
	 * 9012 is distinct from batchParameterInvalidCommand (10400) and from invalidOperation
	 * (99998). Code that checks for a generic invalid command must name the exact instance it
	 * means.
	 */
	public static ErrorCode invalidCommand = new ErrorCode("INVALID_COMMAND",
			9012);
	public static ErrorCode serverNameTooLong = new ErrorCode(
			"SERVER_NAME_TOO_LONG", 9030);
	public static ErrorCode serverUrlTooLong = new ErrorCode(
			"SERVER_URL_TOO_LONG", 9032);
	public static ErrorCode certificateUrlTooLong = new ErrorCode(
			"CERTIFICATE_URL_TOO_LONG", 9033);
	public static ErrorCode matchingLevelError = new ErrorCode(
			"MATCHING_LEVEL_ERROR", 9034);
	/**
	 * The required case for this field is 9036, while its too-long counterpart,
	 * pwkAppmasterDescriptionTooLong, is 10101. A field's checks can therefore span two blocks.
	 */
	public static ErrorCode pwkAppmasterDescriptionRequired = new ErrorCode(
			"PWK_APPMASTER_DESCRIPTION_REQIRED", 9036);

	/**
	 * The bad-qualification family starts here at 10001 to 10006 and continues later at 10253,
	 * 10254 and 10266. Each one is a separate instance.
	 */
	public static ErrorCode unitPersonBadQualification = new ErrorCode(
			"UNIT_PERSON_BAD_QUALIFICATION", 10001);
	public static ErrorCode logBadQualification = new ErrorCode(
			"LOG_BAD_QUALIFICATION", 10002);
	public static ErrorCode grantBadQualification = new ErrorCode(
			"GRANT_BAD_QUALIFICATION", 10003);
	public static ErrorCode authorityBadQualification = new ErrorCode(
			"AUTHORITY_BAD_QUALIFICATION", 10004);
	public static ErrorCode personAccountBadQualification = new ErrorCode(
			"PERSON_ACCOUNT_BAD_QUALIFICATION", 10005);
	public static ErrorCode bioinfoBadQualification = new ErrorCode(
			"BIOINFO_BAD_QUALIFICATION", 10006);
	/**
	 * From 10100 to 10151, the pwk codes are grouped by kind of check rather than by field:
	 * too-long at 10100 to 10110, invalid flags or values at 10111 to 10117, required at 10118 to
	 * 10129, prohibition at 10130 to 10137, and then insufficient columns, exist, concurrency,
	 * disabled and not-found cases.
	 */
	public static ErrorCode pwkAppmasterNameTooLong = new ErrorCode(
			"PWK_APPMASTER_NAME_TOO_LONG", 10100);
	public static ErrorCode pwkAppmasterDescriptionTooLong = new ErrorCode(
			"PWK_APPMASTER_DESCRIPTION_TOO_LONG", 10101);
	public static ErrorCode pwkAppmasterApplicationPathTooLong = new ErrorCode(
			"PWK_APPMASTER_APPLICATION_PATH_TOO_LONG", 10102);
	public static ErrorCode pwkAppmasterClassNameTooLong = new ErrorCode(
			"PWK_APPMASTER_CLASS_NAME_TOO_LONG", 10103);
	public static ErrorCode pwkAppmasterWindowTextTooLong = new ErrorCode(
			"PWK_APPMASTER_WINDOW_TEXT_TOO_LONG", 10104);
	public static ErrorCode pwkAppmasterButtonIdTooLong = new ErrorCode(
			"PWK_APPMASTER_BUTTON_ID_TOO_LONG", 10105);
	public static ErrorCode pwkWindowMessageTooLong = new ErrorCode(
			"PWK_WINDOW_MESSAGE_TOO_LONG", 10106);
	/**
	 * Because of the grouping by kind, one field's codes are spread out. The field ID, for
	 * example, has too-long at 10107, require at 10126 and prohibition at 10135.
	 */
	public static ErrorCode pwkFieldIdTooLong = new ErrorCode(
			"PWK_FIELD_ID_TOO_LONG", 10107);
	public static ErrorCode pwkFieldNameTooLong = new ErrorCode(
			"PWK_FIELD_NAME_TOO_LONG", 10108);
	public static ErrorCode pwkFieldValueTooLong = new ErrorCode(
			"PWK_FIELD_VALUE_TOO_LONG", 10109);
	public static ErrorCode pwkFieldDescriptionTooLong = new ErrorCode(
			"PWK_FIELD_DESCRIPTION_TOO_LONG", 10110);
	public static ErrorCode pwkAppmasterApplicationTypeInvalidFlag = new ErrorCode(
			"PWK_APPMASTER_APPLICATION_TYPE_INVALID_FLAG", 10111);
	public static ErrorCode pwkAppmasterAutoLoginInvalidFlag = new ErrorCode(
			"PWK_APPMASTER_AUTO_LOGIN_INVALID_FLAG", 10112);
	public static ErrorCode pwkWindowMessageInvalid = new ErrorCode(
			"PWK_WINDOW_MESSAGE_INVALID", 10113);
	public static ErrorCode pwkFieldTypeTooInvalid = new ErrorCode(
			"PWK_FIELD_TYPE_TOO_INVALID", 10114);
	public static ErrorCode pwkFieldPasswordFlagInvalid = new ErrorCode(
			"PWK_FIELD_PASSWORD_FLAG_INVALID", 10115);
	public static ErrorCode pwkFieldOrderInvalid = new ErrorCode(
			"PWK_FIELD_ORDER_INVALID", 10116);
	public static ErrorCode pwkFieldValueInvalid = new ErrorCode(
			"PWK_FIELD_VALUE_INVALID", 10117);
	public static ErrorCode pwkApplicationNameRequired = new ErrorCode(
			"PWK_APPLICATION_NAME_REQUIRED", 10118);
	public static ErrorCode pwkApplicationTypeRequire = new ErrorCode(
			"PWK_APPLICATION_TYPE_REQUIRE", 10119);
	public static ErrorCode pwkApplicationPathRequire = new ErrorCode(
			"PWK_APPLICATION_PATH_REQUIRE", 10120);
	public static ErrorCode pwkClassNameRequire = new ErrorCode(
			"PWK_CLASS_NAME_REQUIRE", 10121);
	public static ErrorCode pwkWindowTextRequire = new ErrorCode(
			"PWK_WINDOW_TEXT_REQUIRE", 10122);
	public static ErrorCode pwkAutoLoginRequire = new ErrorCode(
			"PWK_AUTO_LOGIN_REQUIRE", 10123);
	public static ErrorCode pwkButtonIdRequire = new ErrorCode(
			"PWK_BUTTON_ID_REQUIRE", 10124);
	public static ErrorCode pwkWindowMessageRequire = new ErrorCode(
			"PWK_WINDOW_MESSAGE_REQUIRE", 10125);
	public static ErrorCode pwkFieldIdRequire = new ErrorCode(
			"PWK_FIELD_ID_REQUIRE", 10126);
	public static ErrorCode pwkFieldNameRequire = new ErrorCode(
			"PWK_FIELD_NAME_REQUIRE", 10127);
	public static ErrorCode pwkFieldTypeRequire = new ErrorCode(
			"PWK_FIELD_TYPE_REQUIRE", 10128);
	public static ErrorCode pwkFieldPasswordFlagRequire = new ErrorCode(
			"PWK_FIELD_PASSWORD_FLAG_REQUIRE", 10129);
	public static ErrorCode pwkApplicationNameProhibitionError = new ErrorCode(
			"PWK_APPLICATION_NAME_PROHIBITION_ERROR", 10130);
	public static ErrorCode pwkApplicationPathProhibitionError = new ErrorCode(
			"PWK_APPLICATION_PATH_PROHIBITION_ERROR", 10131);
	public static ErrorCode pwkClassNameProhibitionError = new ErrorCode(
			"PWK_CLASS_NAME_PROHIBITION_ERROR", 10132);
	public static ErrorCode pwkWindowTextProhibitionError = new ErrorCode(
			"PWK_WINDOW_TEXT_PROHIBITION_ERROR", 10133);
	public static ErrorCode pwkButtonIdProhibitionError = new ErrorCode(
			"PWK_BUTTON_ID_PROHIBITION_ERROR", 10134);
	public static ErrorCode pwkFieldIdProhibitionError = new ErrorCode(
			"PWK_FIELE_ID_PROHIBITION_ERROR", 10135);
	public static ErrorCode pwkFieldNameProhibitionError = new ErrorCode(
			"PWK_FIELD_NAME_PROHIBITION_ERROR", 10136);
	public static ErrorCode pwkFieldValueProhibitionError = new ErrorCode(
			"PWK_FIELD_VALUE_PROHIBITION_ERROR", 10137);
	public static ErrorCode pwkAppmasterInsufficientColumns = new ErrorCode(
			"PWK_APPMASTER_INSUFFICIENT_COLUMNS", 10138);
	public static ErrorCode pwkSubstitutionInsufficientColumns = new ErrorCode(
			"PWK_SUBSTITUTION_INSUFFICIENT_COLUMNS", 10139);
	public static ErrorCode pwkAppmasterIsExist = new ErrorCode(
			"PWK_APPMASTER_IS_EXIST", 10140);
	public static ErrorCode pwkAppmasterHandleDataIsExist = new ErrorCode(
			"PWK_APPMASTER_HANDLE_DATA_IS_EXIST", 10141);
	public static ErrorCode pwkAppmasterFieldIsExist = new ErrorCode(
			"PWK_APPMASTER_FIELD_IS_EXIST", 10142);
	public static ErrorCode pwkAppmasterConcurrency = new ErrorCode(
			"PWK_APPMASTER_CONCURRENCY", 10143);
	public static ErrorCode pwkSubstitutionRelExist = new ErrorCode(
			"PWK_SUBSTITUTION_REL_EXIST", 10144);
	public static ErrorCode pwkSubstitutionConcurrency = new ErrorCode(
			"PWK_SUBSTITUTION_CONCURRENCY", 10145);
	public static ErrorCode pwkSubstitutionRelNotExist = new ErrorCode(
			"PWK_SUBSTITUTION_REL_NOT_EXIST", 10146);
	public static ErrorCode pwkSubstitutionRelDisabled = new ErrorCode(
			"PWK_SUBSTITUTION_REL_DISABLED", 10147);
	public static ErrorCode pwkAutoLoginDisabled = new ErrorCode(
			"PWK_AUTO_LOGIN_DISABLED", 10148);
	public static ErrorCode pwkAppmasterNotFound = new ErrorCode(
			"PWK_APPMASTER_NOT_FOUND", 10149);
	/**
	 * 10150 is a require code placed after the main require run (10118 to 10129). The
	 * display-value require code is further down still, at 10185.
	 */
	public static ErrorCode pwkFieldValueRequire = new ErrorCode(
			"PWK_FIELD_VALUE_REQUIRE", 10150);
	public static ErrorCode pwkFieldNameDuplicate = new ErrorCode(
			"PWK_FIELD_NAME_DUPLICATE", 10151);

	/* option */
	public static ErrorCode personOptionNotFound = new ErrorCode(
			"PERSON_OPTION_NOT_FOUND", 10152);
	/**
	 * The option block continues straight on from the pwk numbers, 10152 to 10156.
	 * logSettingConcurrency, at 10155, is included under this header.
	 */
	public static ErrorCode personOptionExist = new ErrorCode(
			"PERSON_OPTION_EXIST", 10153);
	public static ErrorCode personOptionConcurrency = new ErrorCode(
			"PERSON_OPTION_CONCURRENCY", 10154);
	public static ErrorCode logSettingConcurrency = new ErrorCode(
			"LOG_SETTING_CONCURRENCY", 10155);
	public static ErrorCode optionNotFound = new ErrorCode(
			"OPTION_NOT_FOUND", 10156);

	/* Batch */
	public static ErrorCode batchParameterInvalid = new ErrorCode(
			"BATCH_PARAMETER_INVALID", 10157);
	/**
	 * The first batch run takes 10157 to 10182. A second batch run later uses 10400 to 10404 and
	 * 10417 to 10419.
	 */
	public static ErrorCode batchParameterInvalidFormat = new ErrorCode(
			"BATCH_PARAMETER_INVALID_FORMAT", 10158);
	public static ErrorCode batchParameterOutputDirNotExist = new ErrorCode(
			"BATCH_PARAMETER_OUTPUT_DIR_NOT_EXIST", 10159);
	public static ErrorCode batchParameterOutputSpecifiedDir = new ErrorCode(
			"BATCH_PARAMETER_OUTPUT_SPECIFIED_DIR", 10160);
	public static ErrorCode batchParameterInputFileNotExists = new ErrorCode(
			"BATCH_PARAMETER_INPUT_FILE_NOT_EXISTS", 10161);
	public static ErrorCode batchParameterInputFileNotSpecified = new ErrorCode(
			"BATCH_PARAMETER_INPUT_FILE_NOT_SPECIFIED", 10162);
	public static ErrorCode batchParameterOutputFileNotSpecified = new ErrorCode(
			"BATCH_PARAMETER_OUTPUT_FILE_NOT_SPECIFIED", 10163);
	public static ErrorCode batchParameterNotInput = new ErrorCode(
			"BATCH_PARAMETER_NOT_INPUT", 10164);
	public static ErrorCode batchParameterResultDirNotFound = new ErrorCode(
			"BATCH_PARAMETER_RESULT_DIR_NOT_FOUND", 10165);
	public static ErrorCode batchParameterErrorDirNotFound = new ErrorCode(
			"BATCH_PARAMETER_ERROR_DIR_NOT_FOUND", 10166);
	public static ErrorCode batchParameterResultPathNotSpecified = new ErrorCode(
			"BATCH_PARAMETER_RESULT_PATH_NOT_SPECIFIED", 10167);
	public static ErrorCode batchParameterErrorPathNotSpecified = new ErrorCode(
			"BATCH_PARAMETER_ERROR_PATH_NOT_SPECIFIED", 10168);
	public static ErrorCode batchParameterResultPathSpecifiedDir = new ErrorCode(
			"BATCH_PARAMETER_RESULT_PATH_SPECIFIED_DIR", 10169);
	public static ErrorCode batchParameterErrorPathSpecifiedDir = new ErrorCode(
			"BATCH_PARAMETER_ERROR_PATH_SPECIFIED_DIR", 10170);
	public static ErrorCode batchOutputResultFileFailed = new ErrorCode(
			"BATCH_OUTPUT_RESULT_FILE_FAILED", 10171);
	public static ErrorCode batchOutputErrorFileFailed = new ErrorCode(
			"BATCH_OUTPUT_ERROR_FILE_FAILED", 10172);
	public static ErrorCode batchLogicInstanceFailed = new ErrorCode(
			"BATCH_LOGIC_INSTANCE_FAILED", 10173);
	public static ErrorCode batchBusinessInstanceFailed = new ErrorCode(
			"BATCH_BUSINESS_INSTANCE_FAILED", 10174);
	public static ErrorCode batchParameterFunctionNotSpecified = new ErrorCode(
			"BATCH_PARAMETER_FUNCTION_NOT_SPECIFIED", 10175);
	public static ErrorCode batchParameterFunctionInvalid = new ErrorCode(
			"BATCH_PARAMETER_FUNCTION_INVALID", 10176);
	public static ErrorCode batchParameterFunctionSubcommandNotSpecified = new ErrorCode(
			"BATCH_PARAMETER_FUNCTION_SUBCOMMAND_NOT_SPECIFIED", 10177);
	public static ErrorCode batchParameterFunctionSubcommandInvalid = new ErrorCode(
			"BATCH_PARAMETER_FUNCTION_SUBCOMMAND_INVALID", 10178);
	/**
	 * 10179 sits among the batch parameter codes, but its name refers to input size rather than to
	 * a command-line parameter.
	 */
	public static ErrorCode batchOverMaxLine = new ErrorCode(
			"BATCH_OVER_MAX_LINE", 10179);
	public static ErrorCode batchParameterContinueInvalid = new ErrorCode(
			"BATCH_PARAMETER_CONTINUE_INVALID", 10180);
	public static ErrorCode batchParameterOverlapFilename = new ErrorCode(
			"BATCH_PARAMETER_OVERLAP_FILENAME", 10181);
	public static ErrorCode batchParameterOverlapOption = new ErrorCode(
			"BATCH_PARAMETER_OVERLAP_OPTION", 10182);

	/**
	 * The pwk display-value codes, 10183 to 10185, resume after the batch run, and 10186 follows
	 * them. Numbering then continues at 10191.
	 */
	public static ErrorCode pwkDisplayValueTooLong = new ErrorCode(
			"PWK_DISPLAY_VALUE_TOO_LONG", 10183);
	public static ErrorCode pwkDisplayValueProhibitionError = new ErrorCode(
			"PWK_DISPLAY_VALUE_PROHIBITION_ERROR", 10184);
	public static ErrorCode pwkDisplayValueRequire = new ErrorCode(
			"PWK_DISPLAY_VALUE_REQUIRE", 10185);
	public static ErrorCode pwkFieldmasterNotFound = new ErrorCode(
			"PWK_FIELDMASTER_NOT_FOUND", 10186);
	/**
	 * From 10191 to 10213, the codes continue in sequence across several unrelated areas: person,
	 * algorithm pattern, distribution, ex-bioinfo, sequential, packet and account.
	 */
	public static ErrorCode personHasTooManyAccounts = new ErrorCode(
			"PERSON_HAS_TOO_MANY_ACCOUNTS", 10191);
	public static ErrorCode personAccountInvalidIdentificationFlag = new ErrorCode(
			"PERSON_ACCOUNT_INVALID_IDENTIFICATION_FLAG", 10192);
	public static ErrorCode algorithmPatternConcurrency = new ErrorCode(
			"ALGORITHM_PATTERN_CONCURRENCY", 10193);
	public static ErrorCode distributionTableMasterConcurrency = new ErrorCode(
			"DISTRIBUTION_TABLE_MASTER_CONCURRENCY", 10194);
	public static ErrorCode distributionExist = new ErrorCode(
			"DISTRIBUTION_EXIST", 10195);
	public static ErrorCode distributionConcurrency = new ErrorCode(
			"DISTRIBUTION_CONCURRENCY", 10196);
	public static ErrorCode exBioinfoExist = new ErrorCode(
			"EX_BIOINFO_EXIST", 10197);
	public static ErrorCode exBioinfoConcurrency = new ErrorCode(
			"EX_BIOINFO_CONCURRENCY", 10198);

	/**
	 * The sequential codes take 10199 to 10208. The settings that bound sequential expiry have
	 * their own too-small and too-large pair at 5016 and 5017.
	 */
	public static ErrorCode sequentialIdExist = new ErrorCode(
			"SEQUENTIAL_ID_EXIST", 10199);
	public static ErrorCode sequentialIdNotExist = new ErrorCode(
			"SEQUENTIAL_ID_NOT_EXIST", 10200);
	public static ErrorCode sequentialIdConcurrency = new ErrorCode(
			"SEQUENTIAL_ID_CONCURRENCY", 10201);
	public static ErrorCode sequentialIdentifyNotSpecified = new ErrorCode(
			"SEQUENTIAL_IDENTIFY_NOT_SPECIFIED", 10202);
	public static ErrorCode sequentialIdentifyMaxCount = new ErrorCode(
			"SEQUENTIAL_IDENTIFY_MAX_COUNT", 10203);
	public static ErrorCode sequentialIdentifyNotSpecifiedMaxCount = new ErrorCode(
			"SEQUENTIAL_IDENTIFY_NOT_SPECIFIED_MAX_COUNT", 10204);
	public static ErrorCode sequentialIdentifyNotMatched = new ErrorCode(
			"SEQUENTIAL_IDENTIFY_NOT_MATCHED", 10205);
	public static ErrorCode sequentialIdExpired = new ErrorCode(
			"SEQUENTIAL_ID_EXPIRED", 10206);
	public static ErrorCode sequentialDisable = new ErrorCode(
			"SEQUENTIAL_DISABLE", 10207);
	public static ErrorCode sequentialParameterNotMatched = new ErrorCode(
			"SEQUENTIAL_PARAMETER_NOT_MATCHED", 10208);

	/**
	 * 10209 is packet-named but numbered far from the 904 to 911 packet run.
	 */
	public static ErrorCode packetEnrollDataNotFound = new ErrorCode(
			"PACKET_ENROLL_DATA_NOT_FOUND", 10209);

	public static ErrorCode accountAdminPasswordPolicySettingConcurrency = new ErrorCode(
			"ACCOUNT_ADMIN_PASSWORD_POLICY_SETTING_CONCURRENCY", 10210);

	/* admin */
	public static ErrorCode adminRelationNotFound = new ErrorCode(
			"ADMIN_RELATION_NOT_FOUND", 10211);
	/**
	 * The admin block takes 10211 to 10213. The last number, 10213, is the highest code before the
	 * common block.
	 */
	public static ErrorCode adminRelationAlreadyExists = new ErrorCode(
			"ADMIN_RELATION_ALREADY_EXISTS", 10212);
	public static ErrorCode accountIsNotAdmin = new ErrorCode(
			"ACCOUNT_IS_NOT_ADMIN", 10213);

	/* common */
	public static ErrorCode noMessage = new ErrorCode("NO_MESSAGE", 99997);
	/**
	 * The common codes, 99997 to 99999, appear in the text before 10214. Reading top to bottom
	 * therefore does not give ascending numbers, and unexpectedError (99999) is the highest code
	 * in the table.
	 */
	public static ErrorCode invalidOperation = new ErrorCode(
			"INVALID_OPERATION", 99998);
	public static ErrorCode unexpectedError = new ErrorCode(
			"UNEXPECTED_ERROR", 99999);

	/**
	 * Numbering resumes here at 10214, directly after the admin block's 10213.
	 */
	public static ErrorCode thresholdMissed = new ErrorCode(
			"THRESHOLD_MISSED", 10214);
	public static ErrorCode thresholdInvalid = new ErrorCode(
			"THRESHOLD_INVALID", 10215);
	/**
	 * From 10214 to 10221, each parameter has a missed code on the even number and an invalid code
	 * on the next odd number. The parameters are threshold, range, device ID and quality, in that
	 * order.
	 */
	public static ErrorCode rangeMissed = new ErrorCode("RANGE_MISSED", 10216);
	public static ErrorCode rangeInvalid = new ErrorCode("RANGE_INVALID", 10217);
	public static ErrorCode deviceidMissed = new ErrorCode(
			"DEVICEID_MISSED", 10218);
	public static ErrorCode deviceidInvalid = new ErrorCode(
			"DEVICEID_INVALID", 10219);
	public static ErrorCode qualityMissed = new ErrorCode("QUALITY_MISSED", 10220);
	public static ErrorCode qualityInvalid = new ErrorCode("QUALITY_INVALID", 10221);

	/**
	 * From 10222 to 10237, the fields come in pairs with the require code first and the too-long
	 * code second: clientpc name and comment, iccard identity, auth data and comment, and s1
	 * product number and comment. The exception is 10226 and 10227, which are too-small and
	 * too-large.
	 */
	public static ErrorCode clientpcNameRequire = new ErrorCode(
			"CLIENTPC_NAME_REQUIRE", 10222);
	public static ErrorCode clientpcNameTooLong = new ErrorCode(
			"CLIENTPC_NAME_TOO_LONG", 10223);
	public static ErrorCode clientpcCommentRequire = new ErrorCode(
			"CLIENTPC_COMMENT_REQUIRE", 10224);
	public static ErrorCode clientpcCommentTooLong = new ErrorCode(
			"CLIENTPC_COMMENT_TOO_LONG", 10225);
	public static ErrorCode clientpcEmPassCountTooSmall = new ErrorCode(
			"CLIENTPC_EM_PASS_COUNT_TOO_SMALL", 10226);
	public static ErrorCode clientpcEmPassCountTooLarge = new ErrorCode(
			"CLIENTPC_EM_PASS_COUNT_TOO_LARGE", 10227);
	public static ErrorCode iccardIdentityRequire = new ErrorCode(
			"ICCARD_IDENTITY_REQUIRE", 10228);
	public static ErrorCode iccardIdentityTooLong = new ErrorCode(
			"ICCARD_IDENTITY_TOO_LONG", 10229);
	public static ErrorCode iccardAuthDataRequire = new ErrorCode(
			"ICCARD_AUTH_DATA_REQUIRE", 10230);
	public static ErrorCode iccardAuthDataTooLong = new ErrorCode(
			"ICCARD_AUTH_DATA_TOO_LONG", 10231);
	public static ErrorCode iccardCommentCommentRequire = new ErrorCode(
			"ICCARD_COMMENT_COMMENT_REQUIRE", 10232);
	public static ErrorCode iccardCommentCommentTooLong = new ErrorCode(
			"ICCARD_COMMENT_COMMENT_TOO_LONG", 10233);
	public static ErrorCode s1ProductNumberRequire = new ErrorCode(
			"S1_PRODUCT_NUMBER_REQUIRE", 10234);
	public static ErrorCode s1ProductNumberTooLong = new ErrorCode(
			"S1_PRODUCT_NUMBER_TOO_LONG", 10235);
	public static ErrorCode s1CommentCommentRequire = new ErrorCode(
			"S1_COMMENT_COMMENT_REQUIRE", 10236);
	public static ErrorCode s1CommentCommentTooLong = new ErrorCode(
			"S1_COMMENT_COMMENT_TOO_LONG", 10237);

	/**
	 * Numbering restarts at 10241 after 10237. The entries from here on are written one per line,
	 * with message and code together.
	 */
	public static ErrorCode clientpcExist = new ErrorCode("CLIENTPC_EXIST", 10241);
	public static ErrorCode clientpcNotExist = new ErrorCode("CLIENTPC_NOT_EXIST", 10242);
	public static ErrorCode iccardCompositionExist = new ErrorCode("ICCARD_COMPOSITION_EXIST", 10243);
	public static ErrorCode iccardCompositionNotFound = new ErrorCode("ICCARD_COMPOSITION_NOT_FOUND", 10244);
	public static ErrorCode iccardAreainfoExist = new ErrorCode("ICCARD_AREAINFO_EXIST", 10245);
	public static ErrorCode iccardAreainfoNotFound = new ErrorCode("ICCARD_AREAINFO_NOT_FOUND", 10246);
	public static ErrorCode iccardMasterExist = new ErrorCode("ICCARD_MASTER_EXIST", 10247);
	public static ErrorCode iccardMasterNotFound = new ErrorCode("ICCARD_MASTER_NOT_FOUND", 10248);
	public static ErrorCode iccardPersonNotFound = new ErrorCode("ICCARD_PERSON_NOT_FOUND", 10249);
	public static ErrorCode iccardPersonExist = new ErrorCode("ICCARD_PERSON_EXIST", 10250);
	/**
	 * iccardLocked (10251) and s1Locked (10264) are separate instances. Their matching
	 * invalid-lockstatus codes are 10286 and 10268.
	 */
	public static ErrorCode iccardLocked = new ErrorCode("ICCARD_LOCKED", 10251);
	public static ErrorCode iccardTooManyPerson = new ErrorCode("ICCARD_TOO_MANY_PERSON", 10252);
	public static ErrorCode iccardPersonBadQualification = new ErrorCode("ICCARD_PERSON_BAD_QUALIFICATION", 10253);
	public static ErrorCode iccardBadQualification = new ErrorCode("ICCARD_BAD_QUALIFICATION", 10254);
	public static ErrorCode clientpcEmkeyNotFound = new ErrorCode("CLIENTPC_EMKEY_NOT_FOUND", 10257);
	public static ErrorCode s1MasterNotFound = new ErrorCode("S1_MASTER_NOT_FOUND", 10258);
	public static ErrorCode s1MasterExist = new ErrorCode("S1_MASTER_EXIST", 10259);
	public static ErrorCode s1AttrinfoNotFound = new ErrorCode("S1_ATTRINFO_NOT_FOUND", 10260);
	public static ErrorCode s1PersonNotFound = new ErrorCode("S1_PERSON_NOT_FOUND", 10261);
	public static ErrorCode s1PersonExists = new ErrorCode("S1_PERSON_EXISTS", 10262);
	public static ErrorCode s1TooManyPerson = new ErrorCode("S1_TOO_MANY_PERSON", 10263);
	public static ErrorCode s1Locked = new ErrorCode("S1_LOCKED", 10264);
	public static ErrorCode s1ClientAuthFailed = new ErrorCode("S1_CLIENT_AUTH_FAILED", 10265);
	public static ErrorCode s1PersonBadQualification = new ErrorCode("S1_PERSON_BAD_QUALIFICATION", 10266);
	public static ErrorCode s1ValidationDataNotMatched = new ErrorCode("S1_VALIDATION_DATA_NOT_MATCHED", 10267);
	public static ErrorCode s1InvalidLockstatus = new ErrorCode("S1_INVALID_LOCKSTATUS", 10268);
	public static ErrorCode srgatecaInfoNotFound = new ErrorCode("SRGATECA_INFO_NOT_FOUND", 10269);
	public static ErrorCode srgatecaInfoExist = new ErrorCode("SRGATECA_INFO_EXIST", 10270);
	public static ErrorCode iccardConcurrency = new ErrorCode("ICCARD_CONCURRENCY", 10271);
	public static ErrorCode s1Concurrency = new ErrorCode("S1_CONCURRENCY", 10272);
	public static ErrorCode clientpcConcurrency = new ErrorCode("CLIENTPC_CONCURRENCY", 10273);
	/**
	 * 10274 is distinct from systemSettingNotFound (5020) and systemLogSettingsNotFound (5021),
	 * despite the similar names.
	 */
	public static ErrorCode deviceSettingsNotFound = new ErrorCode("DEVICE_SETTINGS_NOT_FOUND", 10274);
	public static ErrorCode passwordPolicyNotFound = new ErrorCode("PASSWORD_POLICY_NOT_FOUND", 10275);
	public static ErrorCode clientCacheNotFound = new ErrorCode("CLIENT_CACHE_NOT_FOUND", 10276);
	/**
	 * The client cache codes are 10276 for not found and 10277 for expired. A caller must check
	 * both to cover a cache miss of either kind.
	 */
	public static ErrorCode clientCacheExpired = new ErrorCode("CLIENT_CACHE_EXPIRED", 10277);
	public static ErrorCode packetInvalidPurpose = new ErrorCode("PACKET_INVALID_PURPOSE", 10278);
	public static ErrorCode authIccardAuthdataNotMatched = new ErrorCode("AUTH_ICCARD_AUTHDATA_NOT_MATCHED", 10279);
	public static ErrorCode authIccardPasswordNotMatched = new ErrorCode("AUTH_ICCARD_PASSWORD_NOT_MATCHED", 10280);
	public static ErrorCode pwkApplicationUseapptypeNotSupported = new ErrorCode("PWK_APPLICATION_USEAPPTYPE_NOT_SUPPORTED", 10281);
	public static ErrorCode srgatecaInfoNotConvert = new ErrorCode("SRGATECA_INFO_NOT_CONVERT", 10282);
	public static ErrorCode iccardInvalidType = new ErrorCode("ICCARD_INVALID_TYPE", 10282);
	/**
	 * From here the iccard validation codes run in sequence from 10283 to 10289, with
	 * deviceNotInstalled at 10288 included.
	 */
	public static ErrorCode iccardInvalidSystemcode = new ErrorCode("ICCARD_INVALID_SYSTEMCODE", 10283);
	public static ErrorCode iccardInvalidAuthType = new ErrorCode("ICCARD_INVALID_AUTH_TYPE", 10284);
	public static ErrorCode iccardInvalidCompositionFile = new ErrorCode("ICCARD_INVALID_COMPOSITION_FILE", 10285);
	public static ErrorCode iccardInvalidLockstatus = new ErrorCode("ICCARD_INVALID_LOCKSTATUS", 10286);
	public static ErrorCode iccardNameTooLong = new ErrorCode("ICCARD_NAME_TOO_LONG", 10287);
	public static ErrorCode deviceNotInstalled = new ErrorCode("DEVICE_NOT_INSTALLED", 10288);
	public static ErrorCode iccardPasswordTooLong = new ErrorCode("ICCARD_PASSWORD_TOO_LONG", 10289);
	public static ErrorCode clientpcInvalidEmPass = new ErrorCode("CLIENTPC_INVALID_EM_PASS", 10290);
	public static ErrorCode pwkFieldNumberTooInvalid = new ErrorCode("PWK_FIELD_NUMBER_TOO_INVALID", 10291);
	public static ErrorCode clientpcInvalidEmPassFlag = new ErrorCode("CLIENTPC_INVALID_EM_PASS_FLAG", 10292);
	public static ErrorCode iccardCompositionInvalid = new ErrorCode("ICCARD_COMPOSITION_INVALD", 10293);
	public static ErrorCode iccardOtherPersonExist = new ErrorCode("ICCARD_OTHER_PERSON_EXIST", 10294);
	public static ErrorCode s1OtherPersonExist = new ErrorCode("S1_OTHER_PERSON_EXIST", 10295);
	public static ErrorCode s1FingerTypeExist = new ErrorCode("S1_FINGER_TYPE_EXIST", 10296);
	/**
	 * 10297 sits among the pwk, iccard and s1 codes, but its prefix matches none of them.
	 */
	public static ErrorCode clientGuidInvalidFormat = new ErrorCode("CLIENT_GUID_INVALID_FORMAT", 10297);
	public static ErrorCode pwkAppmasterCanNotRenew = new ErrorCode("PWK_APPMASTER_CAN_NOT_RENEW", 10298);
	public static ErrorCode iccardNameRequire = new ErrorCode("ICCARD_NAME_REQUIRE", 10299);
	public static ErrorCode iccardCompositionFileRequire = new ErrorCode("ICCARD_COMPOSITION_FILE_REQUIRE", 10300);
	public static ErrorCode iccardCompositionFileTooLong = new ErrorCode("ICCARD_COMPOSITION_FILE_TOO_LONG", 10301);
	/**
	 * 10302 is a separate instance from pwkFieldParameterLengthTooSmall (10415), though the two
	 * names share a suffix.
	 */
	public static ErrorCode fileParameterLengthTooSmall = new ErrorCode("FILE_PARAMETER_LENGTH_TOO_SMALL", 10302);
	public static ErrorCode deviceNotSupported = new ErrorCode("DEVICE_NOT_SUPPORTED", 10303);
	public static ErrorCode iccardInvalidAreainfoFile = new ErrorCode("ICCARD_INVALID_AREAINFO_FILE", 10304);
	public static ErrorCode pwkFieldControlIdDuplicate = new ErrorCode("PWK_FIELD_CONTROL_ID_DUPLICATE", 10305);
	/**
	 * 10306 is the last code in this run. Numbering jumps to 10400 for the entries that follow.
	 */
	public static ErrorCode s1SetCredentialError = new ErrorCode("S1_SET_CREDENTIAL_ERROR", 10306);

	/**
	 * The second batch run begins at 10400. It shares its meaning only by name with the earlier
	 * batch codes at 10157 to 10182.
	 */
	public static ErrorCode batchParameterInvalidCommand = new ErrorCode(
			"BATCH_PARAMETER_INVALID_COMMAND", 10400);
	public static ErrorCode batchParameterInvalidInputFile = new ErrorCode(
			"BATCH_PARAMETER_INVALID_INPUT_FILE", 10401);
	public static ErrorCode batchParameterInvalidOutputFile = new ErrorCode(
			"BATCH_PARAMETER_INVALID_OUTPUT_FILE", 10402);
	public static ErrorCode failedToUpdateDb = new ErrorCode(
			"FAILED_TO_UPDATE_DB", 10403);
	public static ErrorCode batchFailedToCreateBatchBean = new ErrorCode(
			"BATCH_FAILED_TO_CREATE_BATCH_BEAN", 10404);
	/**
	 * runtimeError (10405) and unexpectedError (99999) are separate instances. A catch-all handler
	 * must choose which of the two it reports.
	 */
	public static ErrorCode runtimeError = new ErrorCode("RUNTIME_ERROR", 10405);
	public static ErrorCode bioInfoInvalidTemplateVersion = new ErrorCode(
			"BIO_INFO_INVALID_TEMPLATE_VERSION", 10406);
	public static ErrorCode bioInfoInvalidAlgorithmType = new ErrorCode(
			"BIO_INFO_INVALID_ALGORITHM_TYPE", 10407);
	public static ErrorCode accountInvalidLastLoginDate = new ErrorCode(
			"ACCOUNT_INVALID_LAST_LOGIN_DATE", 10408);
	public static ErrorCode invalidEnvironment = new ErrorCode(
			"INVALID_ENVIRONMENT", 10409);
	public static ErrorCode invalidProgramLogic = new ErrorCode(
			"INVALID_PROGRAM_LOGIC", 10410);
	public static ErrorCode invalidCompletelySameTemplate = new ErrorCode(
			"INVALID_COMPLETELY_SAME_TEMPLATE", 10411);
	/**
	 * 10412 is distinct from invalidOperation (99998) and invalidCommand (9012). Callers matching
	 * on a generic invalid case must name the exact instance.
	 */
	public static ErrorCode invalidParameter = new ErrorCode(
			"INVALID_PARAMETER", 10412);

	public static ErrorCode pwkAppmasterClassNameProhibitInput = new ErrorCode(
			"PWK_APPMASTER_CLASS_NAME_PROHIBIT_INPUT", 10413);
	public static ErrorCode pwkAppmasterWindowTextProhibitInput = new ErrorCode(
			"PWK_APPMASTER_WINDOW_TEXT_PROHIBIT_INPUT", 10414);

	/**
	 * 10415 and 10416 continue the 10400 run. The pwk codes here sit after the batch and template
	 * codes rather than in the pwk block at 10100 to 10151.
	 */
	public static ErrorCode pwkFieldParameterLengthTooSmall = new ErrorCode(
			"PWK_FIELD_PARAMETER_LENGTH_TOO_SMALL", 10415);
	public static ErrorCode pwkUserNameAndApplicationNameRequired = new ErrorCode(
			"PWK_USER_NAME_AND_APPLICATION_NAME_REQUIRED", 10416);

	public static ErrorCode batchItemValidationError = new ErrorCode(
			"BATCH_ITEM_VALIDATION_ERROR", 10417);

	public static ErrorCode batchCommandLineParameterInvalid = new ErrorCode(
			"BATCH_COMMAND_LINE_PARAMETER_INVALID", 10418);

	/**
	 * At 10419, this is the highest code outside the common block's 99997 to 99999.
	 */
	public static ErrorCode batchOptionBadCombination = new ErrorCode(
			"BATCH_OPTION_BAD_COMBINATION", 10419);

	/**
	 * The result contains only the message. For example, "Error: " + accountNotFound gives "Error:
	 * ACCOUNT_NOT_FOUND", and the number 1001 does not appear in that text.
	 */
	@Override
	public String toString() {
		return message;
	}

}
