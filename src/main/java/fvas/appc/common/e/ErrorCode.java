/*
 * Defines the catalogue of error values that the middleware reports. Each value is a shared
 * instance of this class that pairs a symbolic string with an integer code. Every constant is
 * built once, during class initialization, by the two-argument constructor, which stores both
 * parts in final instance fields; toString then returns only the string part. The class keeps
 * Object's identity-based equals, so comparisons should go through the static fields rather than
 * freshly built instances. Numbers fall into bands by area: 0 for SUCCESS, 101 to 124 for
 * authentication, 901 to 911 for cryptography, 1001 to 1018 for accounts, 5001 to 5042 for
 * settings and logs, 10001 upward for later additions, and 99997 to 99999 for general outcomes.
 */
package fvas.appc.common.e;

/**
 * エラーコード.<br>
 * 生体認証ミドルウェアがユーザーに返却するエラーコードです.<br>
 */
public class ErrorCode {
	/**
	 * 成功
	 */
	public static ErrorCode SUCCESS = new ErrorCode("SUCCESS", 0);
	/**
	 * 操作が許可されていない場合
	 */
	public static ErrorCode NOT_ALLOW_OPERATION = new ErrorCode("NOT_ALLOW_OPERATION", 81);
	/*
	 * 認証関係
	 */
	/**
	 * 当アカウントはロックされています。
	 */
	public static ErrorCode AUTH_LOCK_ACCOUNT = new ErrorCode("AUTH_LOCK_ACCOUNT", 101);
	/**
	 * アカウント有効期限はすでに切れております。
	 */
	public static ErrorCode AUTH_ACCOUNT_EXPIRED = new ErrorCode("AUTH_ACCOUNT_EXPIRED", 102);
	/**
	 * 未だアカウント有効期限前なので利用できません。
	 */
	public static ErrorCode AUTH_ACCOUNT_INACTIVE = new ErrorCode("AUTH_ACCOUNT_INACTIVE", 103);
	/**
	 * ログイン可能回数を超えたので、これ以上ログインできません。
	 */
	public static ErrorCode AUTH_ACCOUNT_MAX_LOGIN_COUNT_REACHED = new ErrorCode("AUTH_ACCOUNT_MAX_LOGIN_COUNT_REACHED",
			104);
	/**
	 * 当個人/当部署には登録されている生体情報がありません。
	 */
	public static ErrorCode AUTH_BIOINFO_NOT_FOUND = new ErrorCode("AUTH_BIOINFO_NOT_FOUND", 105);
	/**
	 * 生体認証に失敗しました。
	 */
	public static ErrorCode AUTH_BIOINFO_FAILED = new ErrorCode("AUTH_BIOINFO_FAILED", 106);
	/**
	 * 生体認証データとマッチしなかったので、ログイン失敗しました。
	 */
	public static ErrorCode AUTH_BIOINFO_NOT_MATCHED = new ErrorCode("AUTH_BIOINFO_NOT_MATCHED", 107);
	/**
	 * ログインが許可されない場合
	 */
	public static ErrorCode AUTH_NOT_ALLOWED = new ErrorCode("AUTH_NOT_ALLOWED", 108);
	/**
	 * 認証に指定されたアカウントが無効な場合
	 */
	public static ErrorCode AUTH_INVALID_ACCOUNT = new ErrorCode("AUTH_INVALID_ACCOUNT", 109);
	/**
	 * チャレンジエラー（AUTH_INVALID_CHALLENGE）
	 */
	public static ErrorCode AUTH_INVALID_CHALLENGE = new ErrorCode("AUTH_INVALID_CHALLENGE", 110);
	/**
	 * デバイス関連のエラー
	 */
	public static ErrorCode AUTH_DEVICE_ERROR = new ErrorCode("AUTH_DEVICE_ERROR", 111);
	/**
	 * BIR数が不正な場合
	 */
	public static ErrorCode AUTH_INVALID_BIR_COUNT = new ErrorCode("AUTH_INVALID_BIR_COUNT", 112);
	/**
	 * 当アカウントがすでにロックされたので再試行できません。
	 */
	public static ErrorCode AUTH_ACCOUNT_JUST_LOCKED = new ErrorCode("AUTH_ACCOUNT_JUST_LOCKED", 113);
	/**
	 * 同じチャレンジIDですでにチャレンジ情報が存在する。
	 */
	public static ErrorCode CHALLENGE_EXIST = new ErrorCode("CHALLENGE_EXIST", 119);
	/**
	 * 該当するチャレンジ情報が存在しないので、チャレンジ実行に失敗しました。
	 */
	public static ErrorCode CHALLENGE_NOT_FOUND = new ErrorCode("CHALLENGE_NOT_FOUND", 120);
	/**
	 * チャレンジ情報が他のセッションにより変更された場合
	 */
	public static ErrorCode CHALLENGE_CONCURRENCY = new ErrorCode("CHALLENGE_CONCURRENCY", 121);
	/**
	 * 当チャレンジ情報が期限切れなので認証できません。
	 */
	public static ErrorCode CHALLENGE_EXPIRED = new ErrorCode("CHALLENGE_EXPIRED", 122);
	/**
	 * 対象個人に異なる生体情報が既に存在するため追加失敗しました
	 */
	public static ErrorCode AUTH_BIOINFO_CONFLICTED = new ErrorCode("AUTH_BIOINFO_CONFLICTED", 123);
	/**
	 * 個人のロックから認証失敗しました。
	 */
	public static ErrorCode AUTH_LOCK_PERSON = new ErrorCode("AUTH_LOCK_PERSON", 124);
	/*
	 * 暗号関連
	 */
	/**
	 * データベースのキーのデータが改ざんされている場合に発生するエラー。
	 */
	public static ErrorCode CRYPT_FALSIFIED_DBKEY = new ErrorCode("CRYPT_FALSIFIED_DBKEY", 901);
	/**
	 * RSAの鍵と証明書の初期化に失敗した場合
	 */
	public static ErrorCode CRYPT_RSA_INITIALIZATION_ERROR = new ErrorCode("CRYPT_RSA_INITIALIZATION_ERROR", 902);
	/**
	 * RSAで使用されているパラメータ異常
	 */
	public static ErrorCode CRYPT_RSA_INVALID_PARAMETER = new ErrorCode("CRYPT_RSA_INVALID_PARAMETER", 903);
	/**
	 * 暗号パケットのフォーマットが無効な場合。バージョン整合エラー。
	 */
	public static ErrorCode PACKET_INVALID_VERSION = new ErrorCode("PACKET_INVALID_VERSION", 904);
	/**
	 * 暗号パケットのフォーマットが無効な場合。項目数整合エラー。
	 */
	public static ErrorCode PACKET_INVALID_PARTS = new ErrorCode("PACKET_INVALID_PARTS", 905);
	/**
	 * 暗号パケットのフォーマットが無効な場合。アルゴリズム整合エラー。
	 */
	public static ErrorCode PACKET_INVALID_ALGORITHM = new ErrorCode("PACKET_INVALID_ALGORITHM", 906);
	/**
	 * 暗号パケットのフォーマットが無効な場合。鍵整合エラー。
	 */
	public static ErrorCode PACKET_INVALID_KEY = new ErrorCode("PACKET_INVALID_KEY", 907);
	/**
	 * 暗号パケットのフォーマットが無効な場合。サイズ整合エラー。
	 */
	public static ErrorCode PACKET_INVALID_SIZE = new ErrorCode("PACKET_INVALID_SIZE", 908);
	/**
	 * 暗号パケットの署名エラー
	 */
	public static ErrorCode PACKET_FALSIFICATION = new ErrorCode("PACKET_FALSIFICATION", 909);
	/**
	 * AESによる暗号化が失敗
	 */
	public static ErrorCode FAIL_ENCRYPT_AES = new ErrorCode("FAIL_ENCRYPT_AES", 910);
	/**
	 * AESによる復号が失敗
	 */
	public static ErrorCode FAIL_DECRYPT_AES = new ErrorCode("FAIL_DECRYPT_AES", 911);
	/*
	 * アカウント関係
	 */
	/**
	 * アカウントが存在しない場合
	 */
	public static ErrorCode ACCOUNT_NOT_FOUND = new ErrorCode("ACCOUNT_NOT_FOUND", 1001);
	/**
	 * アカウントがすでに存在する場合
	 */
	public static ErrorCode ACCOUNT_EXIST = new ErrorCode("ACCOUNT_EXIST", 1002);
	/**
	 * アカウント情報が自己/他のセッションにより変更される場合
	 */
	public static ErrorCode ACCOUNT_CONCURRENCY = new ErrorCode("ACCOUNT_CONCURRENCY", 1003);
	/**
	 * アカウントにパスワードが存在しない場合
	 */
	public static ErrorCode ACCOUNT_NO_PASSWORD = new ErrorCode("ACCOUNT_NO_PASSWORD", 1004);
	/**
	 * アカウントのパスワードは違う場合
	 */
	public static ErrorCode ACCOUNT_INCORRECT_PASSWORD = new ErrorCode("ACCOUNT_INCORRECT_PASSWORD", 1005);
	/**
	 * アカウント名が長すぎる場合
	 */
	public static ErrorCode ACCOUNT_NAME_TOO_LONG = new ErrorCode("ACCOUNT_NAME_TOO_LONG", 1006);
	/**
	 * 有効期限終了日時が、有効期限開始日時より過去の日付の場合
	 */
	public static ErrorCode ACCOUNT_INVALID_PERIOD = new ErrorCode("ACCOUNT_INVALID_PERIOD", 1007);
	/**
	 * lockStatusが有効な値以外。 ロック状態が有効／無効ではない場合
	 */
	public static ErrorCode ACCOUNT_INVALID_LOCKSTATUS = new ErrorCode("ACCOUNT_INVALID_LOCKSTATUS", 1008);
	/**
	 * 認証可能回数が無効な場合
	 */
	public static ErrorCode ACCOUNT_INVALID_MAX_AUTHCOUNT = new ErrorCode("ACCOUNT_INVALID_MAX_AUTHCOUNT", 1009);
	/**
	 * アカウント名が指定されていない場合
	 */
	public static ErrorCode ACCOUNT_NAME_REQUIRED = new ErrorCode("ACCOUNT_NAME_REQUIRED", 1010);
	/**
	 * パスワードが指定されていない場合
	 */
	public static ErrorCode ACCOUNT_PASSWORD_REQUIRED = new ErrorCode("ACCOUNT_PASSWORD_REQUIRED", 1011);
	/**
	 * パスワードが長すぎる場合
	 */
	public static ErrorCode ACCOUNT_PASSWORD_TOO_LONG = new ErrorCode("ACCOUNT_PASSWORD_TOO_LONG", 1012);
	/**
	 * 日時の形式が無効の場合
	 */
	public static ErrorCode ACCOUNT_INVALID_DATETIME_FORMAT = new ErrorCode("ACCOUNT_INVALID_DATETIME_FORMAT", 1013);
	/**
	 * 有効期限開始日時が有効期限終了日時より後の日付である場合
	 */
	public static ErrorCode ACCOUNT_INVALID_DATETIME_PERIOD = new ErrorCode("ACCOUNT_INVALID_DATETIME_PERIOD", 1014);
	/**
	 * アカウント－個人紐付け情報数がシステム定義値を超えた場合
	 */
	public static ErrorCode ACCOUNT_HAS_TOO_MANY_PERSON = new ErrorCode("ACCOUNT_HAS_TOO_MANY_PERSON", 1015);
	/**
	 * 指定されたアカウントのパスワードは期限切れです。
	 */
	public static ErrorCode ACCOUNT_PASSWORD_EXPIRED = new ErrorCode("ACCOUNT_PASSWORD_EXPIRED", 1016);
	/**
	 * アカウントに指定した認証可能回数がシステム定義値より小さい場合
	 */
	public static ErrorCode ACCOUNT_MAX_AUTHCOUNT_TOO_SMALL = new ErrorCode("ACCOUNT_MAX_AUTHCOUNT_TOO_SMALL", 1017);
	/**
	 * アカウントに指定した認証可能回数がシステム定義値より大きい場合
	 */
	public static ErrorCode ACCOUNT_MAX_AUTHCOUNT_TOO_LARGE = new ErrorCode("ACCOUNT_MAX_AUTHCOUNT_TOO_LARGE", 1018);
	/*
	 * ドメイン
	 */
	/**
	 * ドメインが存在しない場合
	 */
	public static ErrorCode DOMAIN_NOT_FOUND = new ErrorCode("DOMAIN_NOT_FOUND", 2001);
	/**
	 * ドメインがすでに存在する場合
	 */
	public static ErrorCode DOMAIN_EXIST = new ErrorCode("DOMAIN_EXIST", 2002);
	/**
	 * ドメインが自己/他のセッションにより変更される場合
	 */
	public static ErrorCode DOMAIN_CONCURRENCY = new ErrorCode("DOMAIN_CONCURRENCY", 2003);
	/**
	 * ドメイン名が長すぎる場合
	 */
	public static ErrorCode DOMAIN_NAME_TOO_LONG = new ErrorCode("DOMAIN_NAME_TOO_LONG", 2004);
	/**
	 * augFlagはフラグ以外の値で場合
	 */
	public static ErrorCode DOMAIN_INVALID_AUGFLAG = new ErrorCode("DOMAIN_INVALID_AUGFLAG", 2006);
	/**
	 * 同じドメイン内にすでに同じアカウントが存在する場合
	 */
	public static ErrorCode ACCOUNT_EXIST_IN_DOMAIN = new ErrorCode("ACCOUNT_EXIST_IN_DOMAIN", 2007);
	/**
	 * ドメイン名が指定されていない場合
	 */
	public static ErrorCode DOMAIN_NAME_REQUIRED = new ErrorCode("DOMAIN_NAME_REQUIRED", 2008);
	/*
	 * 個人
	 */
	/**
	 * 個人が存在しない場合
	 */
	public static ErrorCode PERSON_NOT_FOUND = new ErrorCode("PERSON_NOT_FOUND", 3001);
	/**
	 * 個人がすでに存在する場合
	 */
	public static ErrorCode PERSON_EXIST = new ErrorCode("PERSON_EXIST", 3002);
	/**
	 * 対象個人の情報が他のセッション、または自セッションにより登録されたため処理を中断した場合
	 */
	public static ErrorCode PERSON_CONCURRENCY = new ErrorCode("PERSON_CONCURRENCY", 3003);
	/**
	 * 個人名が長すぎる場合
	 */
	public static ErrorCode PERSON_NAME_TOO_LONG = new ErrorCode("PERSON_NAME_TOO_LONG", 3004);
	/**
	 * 個人名が指定されていない場合
	 */
	public static ErrorCode PERSON_NAME_REQUIRED = new ErrorCode("PERSON_NAME_REQUIRED", 3005);
	/**
	 * コメントが長すぎる場合
	 */
	public static ErrorCode PERSON_COMMENT_TOO_LONG = new ErrorCode("PERSON_COMMENT_TOO_LONG", 3006);
	/**
	 * 個人－アカウント紐付けがすでに存在する場合
	 */
	public static ErrorCode PERSON_ACCOUNT_EXIST = new ErrorCode("PERSON_ACCOUNT_EXIST", 3007);
	/**
	 * 個人－アカウント紐付けが存在しない場合
	 */
	public static ErrorCode PERSON_ACCOUNT_NOT_FOUND = new ErrorCode("PERSON_ACCOUNT_NOT_FOUND", 3008);
	/**
	 * 対象アカウントの情報が他のセッション、または自セッションにより登録されたため処理を中断した場合
	 */
	public static ErrorCode PERSON_ACCOUNT_CONCURRENCY = new ErrorCode("PERSON_ACCOUNT_CONCURRENCY", 3009);
	/**
	 * 個人－デバイス紐付けがすでに存在する場合
	 */
	public static ErrorCode PERSON_DEVICE_EXIST = new ErrorCode("PERSON_DEVICE_EXIST", 3011);
	/**
	 * 個人－デバイス紐付けが見つからない場合
	 */
	public static ErrorCode PERSON_DEVICE_NOT_FOUND = new ErrorCode("PERSON_DEVICE_NOT_FOUND", 3012);
	/**
	 * 個人－デバイス紐付け情報が他のセッション、または自セッションにより登録されたため処理を中断した場合
	 */
	public static ErrorCode PERSON_DEVICE_CONCURRENCY = new ErrorCode("PERSON_DEVICE_CONCURRENCY", 3013);
	/**
	 * 個人－アカウント紐付け　利用有無が重複するエラー
	 */
	public static ErrorCode PERSON_ACCOUNT_IDENTIFY_FLAG_REPEAT = new ErrorCode("PERSON_ACCOUNT_IDENTIFY_FLAG_REPEAT",
			3014);
	/*
	 * 部署
	 */
	/**
	 * 部門が存在しない場合
	 */
	public static ErrorCode UNIT_NOT_FOUND = new ErrorCode("UNIT_NOT_FOUND", 4001);
	/**
	 * 部門がすでに存在する場合
	 */
	public static ErrorCode UNIT_EXIST = new ErrorCode("UNIT_EXIST", 4002);
	/**
	 * 対象部門を含む部門の情報が他のセッションにより変更されたため処理を中断した場合
	 */
	public static ErrorCode UNIT_CONCURRENCY = new ErrorCode("UNIT_CONCURRENCY", 4003);
	/**
	 * 部門に同じ個人は存在する場合
	 */
	public static ErrorCode UNIT_PERSON_EXIST = new ErrorCode("UNIT_PERSON_EXIST", 4004);
	/**
	 * 部門に該当個人が見つからない場合
	 */
	public static ErrorCode UNIT_PERSON_NOT_FOUND = new ErrorCode("UNIT_PERSON_NOT_FOUND", 4005);
	/**
	 * 部門名称が長すぎる場合
	 */
	public static ErrorCode UNIT_NAME_TOO_LONG = new ErrorCode("UNIT_NAME_TOO_LONG", 4006);
	/**
	 * 部門の名称を入れない場合
	 */
	public static ErrorCode UNIT_NAME_REQUIRED = new ErrorCode("UNIT_NAME_REQUIRED", 4007);
	/**
	 * 対象部門に個人の情報が他のセッションにより変更されたため処理を中断した場合
	 */
	public static ErrorCode UNIT_PERSON_CONCURRENCY = new ErrorCode("UNIT_PERSON_CONCURRENCY", 4008);
	/**
	 * アカウントがすでに当部門に存在する場合
	 */
	public static ErrorCode ACCOUNT_EXIST_IN_UNIT = new ErrorCode("ACCOUNT_EXIST_IN_UNIT", 4009);
	/*
	 * システム設定
	 */
	/**
	 * サーバーがすでに存在する場合
	 */
	public static ErrorCode SERVER_EXIST = new ErrorCode("SERVER_EXIST", 5001);
	/**
	 * サーバーが存在しない場合
	 */
	public static ErrorCode SERVER_NOT_FOUND = new ErrorCode("SERVER_NOT_FOUND", 5002);
	/**
	 * サーバー情報が自己/他のセッションにより変更される場合
	 */
	public static ErrorCode SERVER_CONCURRENCY = new ErrorCode("SERVER_CONCURRENCY", 5003);
	/**
	 * システム設定情報が他のセッションにより変更される場合
	 */
	public static ErrorCode SYSTEM_CONCURRENCY = new ErrorCode("SYSTEM_CONCURRENCY", 5007);
	/**
	 * デバイス情報は存在しない場合
	 */
	public static ErrorCode DEVICE_NOT_FOUND = new ErrorCode("DEVICE_NOT_FOUND", 5010);
	/**
	 * デバイス設定が他のセッションにより変更された場合
	 */
	public static ErrorCode DEVICE_SETTING_CONCURRENCY = new ErrorCode("DEVICE_SETTING_CONCURRENCY", 5011);
	/**
	 * 連続失敗からロックするまでの連続回数の最大値がシステム定義値より小さい場合
	 */
	public static ErrorCode SYSTEM_MAX_FAIL_COUNT_TOO_SMALL = new ErrorCode("SYSTEM_MAX_FAIL_COUNT_TOO_SMALL", 5012);
	/**
	 * 連続失敗からロックするまでの連続回数の最大値がシステム定義値より大きい場合
	 */
	public static ErrorCode SYSTEM_MAX_FAIL_COUNT_TOO_LARGE = new ErrorCode("SYSTEM_MAX_FAIL_COUNT_TOO_LARGE", 5013);
	/**
	 * チャレンジの有効期間定義値がシステム定義値より小さい場合
	 */
	public static ErrorCode SYSTEM_CHALLENGE_EXPIRED_TOO_SMALL = new ErrorCode("SYSTEM_CHALLENGE_EXPIRED_TOO_SMALL",
			5014);
	/**
	 * チャレンジの有効期間定義値がシステム定義値より大きい場合
	 */
	public static ErrorCode SYSTEM_CHALLENGE_EXPIRED_TOO_LARGE = new ErrorCode("SYSTEM_CHALLENGE_EXPIRED_TOO_LARGE",
			5015);
	/**
	 * シーケンシャル認証の有効期間定義値がシステム定義値より小さい場合
	 */
	public static ErrorCode SYSTEM_SEQUENTIAL_EXPIRED_TOO_SMALL = new ErrorCode("SYSTEM_SEQUENTIAL_EXPIRED_TOO_SMALL",
			5016);
	/**
	 * シーケンシャル認証の有効期間定義値がシステム定義値より大きい場合
	 */
	public static ErrorCode SYSTEM_SEQUENTIAL_EXPIRED_TOO_LARGE = new ErrorCode("SYSTEM_SEQUENTIAL_EXPIRED_TOO_LARGE",
			5017);
	/**
	 * ローカル認証ＤＢのキャッシュ有効期間定義値がシステム定義値より小さい場合
	 */
	public static ErrorCode SYSTEM_LOCAL_CHACHE_EXPIRED_TOO_SMALL = new ErrorCode(
			"SYSTEM_LOCAL_CHACHE_EXPIRED_TOO_SMALL", 5018);
	/**
	 * ローカル認証ＤＢのキャッシュ有効期間定義値がシステム定義値より大きい場合
	 */
	public static ErrorCode SYSTEM_LOCAL_CHACHE_EXPIRED_TOO_LARGE = new ErrorCode(
			"SYSTEM_LOCAL_CHACHE_EXPIRED_TOO_LARGE", 5019);
	/**
	 * システム設定情報が見つからない場合
	 */
	public static ErrorCode SYSTEM_SETTING_NOT_FOUND = new ErrorCode("SYSTEM_SETTING_NOT_FOUND", 5020);
	/**
	 * ログ設定情報が見つからない場合
	 */
	public static ErrorCode SYSTEM_LOG_SETTINGS_NOT_FOUND = new ErrorCode("SYSTEM_LOG_SETTINGS_NOT_FOUND", 5021);
	/**
	 * 識別設定が無効な場合
	 */
	public static ErrorCode SYSTEM_IDENTIFICATION_SETTING_INVALID = new ErrorCode("SYSTEM_IDENTIFICATION_SETTING_INVALID",
			5022);
	/**
	 * デバイスのセキュリティレベルが無効な場合
	 */
	public static ErrorCode DEVICE_SECURITY_LEVEL_INVALID = new ErrorCode("DEVICE_SECURITY_LEVEL_INVALID", 5023);
	/**
	 * パスワードの最小長がシステム管理定義値より小さい場合
	 */
	public static ErrorCode SYSTEM_PASSWORD_POLICY_LENGTH_TOO_SMALL = new ErrorCode(
			"SYSTEM_PASSWORD_POLICY_LENGTH_TOO_SMALL", 5024);
	/**
	 * パスワードの最大長がシステム管理定義値より大きい場合
	 */
	public static ErrorCode SYSTEM_PASSWORD_POLICY_LENGTH_TOO_LONG = new ErrorCode(
			"SYSTEM_PASSWORD_POLICY_LENGTH_TOO_LONG", 5025);
	/**
	 * パスワードの有効期間の最小値がシステム管理定義値より小さい場合
	 */
	public static ErrorCode SYSTEM_PASSWORD_POLICY_EXPIRED_TOO_SMALL = new ErrorCode(
			"SYSTEM_PASSWORD_POLICY_EXPIRED_TOO_SMALL", 5026);
	/**
	 * パスワードの有効期間の最大値がシステム管理定義値より大きい場合
	 */
	public static ErrorCode SYSTEM_PASSWORD_POLICY_EXPIRED_TOO_LONG = new ErrorCode(
			"SYSTEM_PASSWORD_POLICY_EXPIRED_TOO_LONG", 5027);

	/*
	 * ログ
	 */
	/**
	 * 削除条件日時が入らない場合
	 */
	public static ErrorCode LOG_REMOVE_DATE_REQUIRE = new ErrorCode("LOG_REMOVE_DATE_REQUIRE", 5028);
	/**
	 * 削除条件の日時が無効の場合
	 */
	public static ErrorCode LOG_REMOVE_DATE_INVALID_FORMAT = new ErrorCode("LOG_REMOVE_DATE_INVALID_FORMAT", 5029);
	/**
	 * 削除条件の日時の範囲が無効の場合
	 */
	public static ErrorCode LOG_REMOVE_DATE_INVALID_RANGE = new ErrorCode("LOG_REMOVE_DATE_INVALID_RANGE", 5030);
	/**
	 * 該当ログが存在しない場合
	 */
	public static ErrorCode LOG_NOT_FOUND = new ErrorCode("LOG_NOT_FOUND", 5031);
	/**
	 * クライアントIPが指定されていない場合
	 */
	public static ErrorCode LOG_CLIENT_IP_REQUIRE = new ErrorCode("LOG_CLIENT_IP_REQUIRE", 5032);
	/**
	 * クライアントIPが長すぎる場合
	 */
	public static ErrorCode LOG_CLIENT_IP_TOO_LONG = new ErrorCode("LOG_CLIENT_IP_TOO_LONG", 5033);
	/**
	 * サーバーIPが指定されていない場合
	 */
	public static ErrorCode LOG_SERVER_IP_REQUIRE = new ErrorCode("LOG_SERVER_IP_REQUIRE", 5034);
	/**
	 * サーバーIPが長すぎる場合
	 */
	public static ErrorCode LOG_SERVER_IP_TOO_LONG = new ErrorCode("LOG_SERVER_IP_TOO_LONG", 5035);
	/**
	 * ログメッセージが指定されていない場合
	 */
	public static ErrorCode LOG_MESSAGE_REQIRE = new ErrorCode("LOG_MESSAGE_REQIRE", 5036);
	/**
	 * ログメッセージが長すぎる場合
	 */
	public static ErrorCode LOG_MESSAGE_TOO_LONG = new ErrorCode("LOG_MESSAGE_TOO_LONG", 5037);
	/**
	 * デバイス名が指定されていない場合
	 */
	public static ErrorCode LOG_DEVICE_NAME_REQUIRE = new ErrorCode("LOG_DEVICE_NAME_REQUIRE", 5038);
	/**
	 * デバイス名が長すぎる場合
	 */
	public static ErrorCode LOG_DEVICE_NAME_TOO_LONG = new ErrorCode("LOG_DEVICE_NAME_TOO_LONG", 5039);
	/**
	 * クライアント名が指定されていない場合
	 */
	public static ErrorCode LOG_CLIENT_NAME_REQUIRE = new ErrorCode("LOG_CLIENT_NAME_REQUIRE", 5040);
	/**
	 * クライアント名が長すぎる場合
	 */
	public static ErrorCode LOG_CLIENT_NAME_TOO_LONG = new ErrorCode("LOG_CLIENT_NAME_TOO_LONG", 5041);
	/**
	 * 暗号パケットのアルゴリズムパターンが存在しない場合
	 */
	public static ErrorCode ALGORITHM_PATTERN_NOT_FOUND = new ErrorCode("ALGORITHM_PATTERN_NOT_FOUND", 5042);

	/*
	 * 生体ＩＤ情報
	 */
	/**
	 * 生体ＩＤ情報が存在しません。
	 */
	public static ErrorCode BIOINFO_NOT_FOUND = new ErrorCode("BIOINFO_NOT_FOUND", 6001);
	/**
	 * BSPUUIDのサイズが無効な場合
	 */
	public static ErrorCode BIOINFO_INVALID_BSPUUID_SIZE = new ErrorCode("BIOINFO_INVALID_BSPUUID_SIZE", 6002);
	/**
	 * BSPUUIDは有効な16進数ではない場合
	 */
	public static ErrorCode BIOINFO_INVALID_BSPUUID_HEXSTRING = new ErrorCode("BIOINFO_INVALID_BSPUUID_HEXSTRING", 6003);
	/**
	 * コメントが長すぎる場合
	 */
	public static ErrorCode BIOINFO_COMMENT_TOO_LONG = new ErrorCode("BIOINFO_COMMENT_TOO_LONG", 6004);
	/**
	 * BSPUUIDと現在の端末の情報が一致しない場合
	 */
	public static ErrorCode BIOINFO_CONFLICT_BSPUUID = new ErrorCode("BIOINFO_CONFLICT_BSPUUID", 6006);
	/**
	 * すでに生体ＩＤ情報は最大登録数に達した場合
	 */
	public static ErrorCode BIOINFO_REACHED_MAX_COUNT = new ErrorCode("BIOINFO_REACHED_MAX_COUNT", 6007);
	/**
	 * 生体ＩＤ情報がセッションによって更新されるから処理を中断した
	 */
	public static ErrorCode BIO_INFO_CONCURRENCY = new ErrorCode("BIO_INFO_CONCURRENCY", 6008);
	/**
	 * 認証情報の処理中に処理失敗が発生した場合
	 */
	public static ErrorCode AUTH_DATA_CONTROL_FAILED = new ErrorCode("AUTH_DATA_CONTROL_FAILED", 6009);
	/**
	 * 類似する生体情報が既に存在する場合
	 */
	public static ErrorCode BIO_INFO_SIMILARIY_EXIST = new ErrorCode("BIO_INFO_SIMILARIY_EXIST", 6010);
	/**
	 * 類似性チェックが実行されていない
	 */
	public static ErrorCode BIO_INFO_SIMILARITY_CHECK_NOT_EXECUTE = new ErrorCode("BIO_INFO_SIMILARITY_CHECK_NOT_EXECUTE",
			6011);
	/**
	 * テンプレートの品質値が低い場合
	 */
	public static ErrorCode BIO_INFO_TEMPLATE_QUALITY_IS_LOW = new ErrorCode("BIO_INFO_TEMPLATE_QUALITY_IS_LOW", 6012);
	/**
	 * テンプレート品質の類似性チェックが失敗だった場合
	 */
	public static ErrorCode BIO_INFO_TEMPLATE_QUALITY_SIMILARITY_FAILED = new ErrorCode(
			"BIO_INFO_TEMPLATE_QUALITY_SIMILARITY_FAILED", 6013);
	/**
	 * 指定された指の種類が無効な場合
	 */
	public static ErrorCode BIO_INFO_FINGER_TYPE_INVALID = new ErrorCode("BIO_INFO_FINGER_TYPE_INVALID", 6014);
	/**
	 * 個人に該当する生体ＩＤ情報が一つも存在しないので、認証を実行しない場合。
	 */
	public static ErrorCode BIO_INFO_REQUIRED = new ErrorCode("BIO_INFO_REQUIRED", 6015);
	/*
	 * 一般
	 */
	/**
	 * システムドメインに対する操作が許可されない場合
	 */
	public static ErrorCode DOMAIN_IS_SYSTEM_DOMAIN = new ErrorCode("DOMAIN_IS_SYSTEM_DOMAIN", 8001);
	/**
	 * 操作対象の紐付け情報が他セッションにより変更されたため処理を中断した場合
	 */
	public static ErrorCode ROLE_RELATION_CONCURRENCY = new ErrorCode("ROLE_RELATION_CONCURRENCY", 8002);
	/**
	 * 最後のシステム管理者のSYSTEM_ADMINを外す場合
	 */
	public static ErrorCode ACCOUNT_IS_LAST_SYSTEM_ADMIN = new ErrorCode("ACCOUNT_IS_LAST_SYSTEM_ADMIN", 8003);
	/**
	 * 対象アカウントがシステム管理者である場合
	 */
	public static ErrorCode ACCOUNT_IS_SYSTEM_ADMIN = new ErrorCode("ACCOUNT_IS_SYSTEM_ADMIN", 8004);
	/**
	 * 対象アカウントが管理者である場合
	 */
	public static ErrorCode ACCOUNT_IS_ADMIN = new ErrorCode("ACCOUNT_IS_ADMIN", 8005);
	/**
	 * 管理者紐付けが指定されていない場合
	 */
	public static ErrorCode ADMIN_RELATION_NOT_SPECIFY = new ErrorCode("ADMIN_RELATION_NOT_SPECIFY", 8006);
	/**
	 * サイズが大きすぎるクライアントログを書き込もうとした場合
	 */
	public static ErrorCode CLIENTLOG_TOO_BIG = new ErrorCode("CLIENTLOG_TOO_BIG", 8007);
	/**
	 * クライアントログの文字列が無効な場合。
	 */
	public static ErrorCode CLIENTLOG_LOG_STRING = new ErrorCode("CLIENTLOG_LOG_STRING", 8008);
	/**
	 * クライアントログはデータベースに書き込まれた
	 */
	public static ErrorCode CLIENTLOG_WROTE_TO_DB = new ErrorCode("CLIENTLOG_WROTE_TO_DB", 8009);
	/**
	 * クライアントログはファイルに書き込まれた
	 */
	public static ErrorCode CLIENTLOG_WROTE_TO_FILE = new ErrorCode("CLIENTLOG_WROTE_TO_FILE", 8010);
	/**
	 * クライアントログ用はデータサイズが指定されていない
	 */
	public static ErrorCode CLIENTLOG_SIZE_NOT_SPECIFIED = new ErrorCode("CLIENTLOG_SIZE_NOT_SPECIFIED", 8011);
	/**
	 * 操作対象のデータへのアクセスが許可されない場合
	 */
	public static ErrorCode NOT_ALLOW_ACCESS = new ErrorCode("NOT_ALLOW_ACCESS", 8012);
	/**
	 * 削除対象の管理者紐付けが指定されていない場合
	 */
	public static ErrorCode REMOVE_OBJECT_ADMIN_RELATION_NOT_SPECIFY = new ErrorCode(
			"REMOVE_OBJECT_ADMIN_RELATION_NOT_SPECIFY", 8014);
	/*
	 * 一般
	 */
	/**
	 * コメントが指定されていない場合
	 */
	public static ErrorCode COMMENT_REQUIRED = new ErrorCode("COMMENT_REQUIRED", 9003);
	/**
	 * サーバー名が指定されていない場合
	 */
	public static ErrorCode SERVER_NAME_REQUIRED = new ErrorCode("SERVER_NAME_REQUIRED", 9004);
	/**
	 * サーバーURLを入力しない場合
	 */
	public static ErrorCode SERVER_URL_REQUIRED = new ErrorCode("SERVER_URL_REQUIRED", 9005);

	/**
	 * 证书URL地址不能为空
	 */
	public static ErrorCode CERTIFICATE_URL_REQUIRED = new ErrorCode("CERTIFICATE_URL_REQUIRED", 9006);

	/**
	 * 有效期开始时间不能为空
	 */
	public static ErrorCode VALID_PERIOD_START_TIME_REQUIRED = new ErrorCode("VALID_PERIOD_START_TIME_REQUIRED", 9007);

	/**
	 * 有效期结束时间不能为空
	 */
	public static ErrorCode VALID_PERIOD_END_TIME_REQUIRED = new ErrorCode("VALID_PERIOD_END_TIME_REQUIRED", 9008);

	/**
	 * 认证可能数无限制的指定不能为空
	 */
	public static ErrorCode SUCCEED_COUNT_UNLIMITED_REQUIRED = new ErrorCode("SUCCEED_COUNT_UNLIMITED_REQUIRED", 9009);

	/**
	 * 最大认证可能数不能为空
	 */
	public static ErrorCode MAX_SUCCEED_COUNT_REQUIRED = new ErrorCode("MAX_SUCCEED_COUNT_REQUIRED", 9010);

	/**
	 * 锁定状态不能为空
	 */
	public static ErrorCode LOCKSTATUS_REQUIRED = new ErrorCode("LOCKSTATUS_REQUIRED", 9011);

	/**
	 * 指定されたコマンドが無効な場合
	 */
	public static ErrorCode INVALID_COMMAND = new ErrorCode("INVALID_COMMAND", 9012);
	/**
	 * サーバー名が長すぎる場合
	 */
	public static ErrorCode SERVER_NAME_TOO_LONG = new ErrorCode("SERVER_NAME_TOO_LONG", 9030);
	/**
	 * サーバーURLが長すぎる場合
	 */
	public static ErrorCode SERVER_URL_TOO_LONG = new ErrorCode("SERVER_URL_TOO_LONG", 9032);
	/**
	 * 証明書URLが長すぎる場合
	 */
	public static ErrorCode CERTIFICATE_URL_TOO_LONG = new ErrorCode("CERTIFICATE_URL_TOO_LONG", 9033);
	/**
	 * 照合レベルが許可範囲以外の場合
	 */
	public static ErrorCode MATCHING_LEVEL_ERROR = new ErrorCode("MATCHING_LEVEL_ERROR", 9034);
	/**
	 * パラメータにアプリケーション説明が入らない場合
	 */
	public static ErrorCode PWK_APPMASTER_DESCRIPTION_REQIRED = new ErrorCode("PWK_APPMASTER_DESCRIPTION_REQIRED", 9036);

	/*
	 * 操作権限
	 */
	/**
	 * 部門－個人紐付け情報を操作できる権限はありません
	 */
	public static ErrorCode UNIT_PERSON_BAD_QUALIFICATION = new ErrorCode("UNIT_PERSON_BAD_QUALIFICATION", 10001);
	/**
	 * 操作ログを表示できる権限はありません
	 */
	public static ErrorCode LOG_BAD_QUALIFICATION = new ErrorCode("LOG_BAD_QUALIFICATION", 10002);
	/**
	 * グループを操作できる権限はありません。
	 */
	public static ErrorCode GRANT_BAD_QUALIFICATION = new ErrorCode("GRANT_BAD_QUALIFICATION", 10003);
	/**
	 * グループに許可リストに操作できるの権限はありません。
	 */
	public static ErrorCode AUTHORITY_BAD_QUALIFICATION = new ErrorCode("AUTHORITY_BAD_QUALIFICATION", 10004);
	/**
	 * 個人アカウント情報を変更できる権限はありません。
	 */
	public static ErrorCode PERSON_ACCOUNT_BAD_QUALIFICATION = new ErrorCode("PERSON_ACCOUNT_BAD_QUALIFICATION", 10005);
	/**
	 * 生体ID情報を操作できる権限はありません。
	 */
	public static ErrorCode BIOINFO_BAD_QUALIFICATION = new ErrorCode("BIOINFO_BAD_QUALIFICATION", 10006);

	/*
	 * ＰＷキーパッケッジ
	 */
	/*
	 * ****************アプリーケーション**********
	 */
	/**
	 * アプリケーション名が長すぎる場合
	 */
	public static ErrorCode PWK_APPMASTER_NAME_TOO_LONG = new ErrorCode("PWK_APPMASTER_NAME_TOO_LONG", 10100);
	/**
	 * アプリケーション説明が長すぎる場合
	 */
	public static ErrorCode PWK_APPMASTER_DESCRIPTION_TOO_LONG = new ErrorCode("PWK_APPMASTER_DESCRIPTION_TOO_LONG",
			10101);
	/**
	 * アプリケーション・パスが長すぎる場合
	 */
	public static ErrorCode PWK_APPMASTER_APPLICATION_PATH_TOO_LONG = new ErrorCode(
			"PWK_APPMASTER_APPLICATION_PATH_TOO_LONG", 10102);
	/**
	 * ClassNameが長すぎる場合
	 */
	public static ErrorCode PWK_APPMASTER_CLASS_NAME_TOO_LONG = new ErrorCode("PWK_APPMASTER_CLASS_NAME_TOO_LONG",
			10103);
	/**
	 * 同一画面を識別可能なコントロール名(WindowText）が長すぎる場合
	 */
	public static ErrorCode PWK_APPMASTER_WINDOW_TEXT_TOO_LONG = new ErrorCode("PWK_APPMASTER_WINDOW_TEXT_TOO_LONG",
			10104);
	/**
	 * ButtonIDが長すぎる場合
	 */
	public static ErrorCode PWK_APPMASTER_BUTTON_ID_TOO_LONG = new ErrorCode("PWK_APPMASTER_BUTTON_ID_TOO_LONG", 10105);
	/*
	 * ****************ウィンドウのメッセージ***********
	 */
	/**
	 * ウィンドウのメッセージ名称が長すぎる場合
	 */
	public static ErrorCode PWK_WINDOW_MESSAGE_TOO_LONG = new ErrorCode("PWK_WINDOW_MESSAGE_TOO_LONG", 10106);
	/*
	 * ****************フィールド**********************
	 */
	/**
	 * フィールド：ID名称が長すぎる場合
	 */
	public static ErrorCode PWK_FIELD_ID_TOO_LONG = new ErrorCode("PWK_FIELD_ID_TOO_LONG", 10107);
	/**
	 * フィールド：NAME名称が長すぎる場合
	 */
	public static ErrorCode PWK_FIELD_NAME_TOO_LONG = new ErrorCode("PWK_FIELD_NAME_TOO_LONG", 10108);
	/**
	 * フィールド：VALUE名称が長すぎる場合
	 */
	public static ErrorCode PWK_FIELD_VALUE_TOO_LONG = new ErrorCode("PWK_FIELD_VALUE_TOO_LONG", 10109);
	/**
	 * フィールド：Description名称が長すぎる場合
	 */
	public static ErrorCode PWK_FIELD_DESCRIPTION_TOO_LONG = new ErrorCode("PWK_FIELD_DESCRIPTION_TOO_LONG", 10110);
	/**
	 * アプリケーション・タイプは許可以外に入れた
	 */
	public static ErrorCode PWK_APPMASTER_APPLICATION_TYPE_INVALID_FLAG = new ErrorCode(
			"PWK_APPMASTER_APPLICATION_TYPE_INVALID_FLAG", 10111);
	/**
	 * 自動ログインフラグはフラグ以外に入った
	 */
	public static ErrorCode PWK_APPMASTER_AUTO_LOGIN_INVALID_FLAG = new ErrorCode(
			"PWK_APPMASTER_AUTO_LOGIN_INVALID_FLAG", 10112);
	/**
	 * ウィンドウのメッセージが無効な場合
	 */
	public static ErrorCode PWK_WINDOW_MESSAGE_INVALID = new ErrorCode("PWK_WINDOW_MESSAGE_INVALID", 10113);
	/**
	 * フィールドタイプは許可範囲以外で設定された
	 */
	public static ErrorCode PWK_FIELD_TYPE_TOO_INVALID = new ErrorCode("PWK_FIELD_TYPE_TOO_INVALID", 10114);
	/**
	 * フィールドパスワードはフラグ以外に設定されている場合
	 */
	public static ErrorCode PWK_FIELD_PASSWORD_FLAG_INVALID = new ErrorCode("PWK_FIELD_PASSWORD_FLAG_INVALID", 10115);
	/**
	 * フィールドORDERは数値以外で設定している場合
	 */
	public static ErrorCode PWK_FIELD_ORDER_INVALID = new ErrorCode("PWK_FIELD_ORDER_INVALID", 10116);
	/**
	 * フィールドVALUEは不明な情報で設定している場合
	 */
	public static ErrorCode PWK_FIELD_VALUE_INVALID = new ErrorCode("PWK_FIELD_VALUE_INVALID", 10117);
	/**
	 * アプリケーション名が指定されていない場合
	 */
	public static ErrorCode PWK_APPLICATION_NAME_REQUIRED = new ErrorCode("PWK_APPLICATION_NAME_REQUIRED", 10118);
	/**
	 * アプリケーション・タイプが指定されていない場合
	 */
	public static ErrorCode PWK_APPLICATION_TYPE_REQUIRE = new ErrorCode("PWK_APPLICATION_TYPE_REQUIRE", 10119);
	/**
	 * アプリケーション・パスが指定されていない場合
	 */
	public static ErrorCode PWK_APPLICATION_PATH_REQUIRE = new ErrorCode("PWK_APPLICATION_PATH_REQUIRE", 10120);
	/**
	 * ClassNameが指定されていない場合
	 */
	public static ErrorCode PWK_CLASS_NAME_REQUIRE = new ErrorCode("PWK_CLASS_NAME_REQUIRE", 10121);
	/**
	 * 同一画面を識別可能なコントロールWindowTextが指定されていない場合
	 */
	public static ErrorCode PWK_WINDOW_TEXT_REQUIRE = new ErrorCode("PWK_WINDOW_TEXT_REQUIRE", 10122);
	/**
	 * 自動ログインフラグが指定されていない場合
	 */
	public static ErrorCode PWK_AUTO_LOGIN_REQUIRE = new ErrorCode("PWK_AUTO_LOGIN_REQUIRE", 10123);
	/**
	 * ButtonIDが指定されていない場合
	 */
	public static ErrorCode PWK_BUTTON_ID_REQUIRE = new ErrorCode("PWK_BUTTON_ID_REQUIRE", 10124);
	/**
	 * ウィンドウのメッセージが指定されていない場合
	 */
	public static ErrorCode PWK_WINDOW_MESSAGE_REQUIRE = new ErrorCode("PWK_WINDOW_MESSAGE_REQUIRE", 10125);
	/**
	 * フィールド：IDが指定されていない場合
	 */
	public static ErrorCode PWK_FIELD_ID_REQUIRE = new ErrorCode("PWK_FIELD_ID_REQUIRE", 10126);
	/**
	 * フィールド：NAMEが指定されていない場合
	 */
	public static ErrorCode PWK_FIELD_NAME_REQUIRE = new ErrorCode("PWK_FIELD_NAME_REQUIRE", 10127);
	/**
	 * フィールド：TYPEが指定されていない場合
	 */
	public static ErrorCode PWK_FIELD_TYPE_REQUIRE = new ErrorCode("PWK_FIELD_TYPE_REQUIRE", 10128);
	/**
	 * フィールド：PASSWORDフラグが指定されていない場合
	 */
	public static ErrorCode PWK_FIELD_PASSWORD_FLAG_REQUIRE = new ErrorCode("PWK_FIELD_PASSWORD_FLAG_REQUIRE", 10129);
	/**
	 * アプリケーション名の文字列に禁止する文字が挿入された
	 */
	public static ErrorCode PWK_APPLICATION_NAME_PROHIBITION_ERROR = new ErrorCode(
			"PWK_APPLICATION_NAME_PROHIBITION_ERROR", 10130);
	/**
	 * アプリケーションパスの文字列に禁止する文字が挿入された
	 */
	public static ErrorCode PWK_APPLICATION_PATH_PROHIBITION_ERROR = new ErrorCode(
			"PWK_APPLICATION_PATH_PROHIBITION_ERROR", 10131);
	/**
	 * クラス名の文字列に禁止する文字が挿入された
	 */
	public static ErrorCode PWK_CLASS_NAME_PROHIBITION_ERROR = new ErrorCode("PWK_CLASS_NAME_PROHIBITION_ERROR", 10132);
	/**
	 * WindowTextの文字列に禁止する文字が挿入された
	 */
	public static ErrorCode PWK_WINDOW_TEXT_PROHIBITION_ERROR = new ErrorCode("PWK_WINDOW_TEXT_PROHIBITION_ERROR",
			10133);
	/**
	 * ButtonIDの文字列に禁止する文字が挿入された
	 */
	public static ErrorCode PWK_BUTTON_ID_PROHIBITION_ERROR = new ErrorCode("PWK_BUTTON_ID_PROHIBITION_ERROR", 10134);
	/**
	 * フィールドIDの文字列に禁止する文字が挿入された
	 */
	public static ErrorCode PWK_FIELE_ID_PROHIBITION_ERROR = new ErrorCode("PWK_FIELE_ID_PROHIBITION_ERROR", 10135);
	/**
	 * フィルードNameの文字列に禁止する文字が挿入された
	 */
	public static ErrorCode PWK_FIELD_NAME_PROHIBITION_ERROR = new ErrorCode("PWK_FIELD_NAME_PROHIBITION_ERROR", 10136);
	/**
	 * フィールドValueの文字列に禁止する文字が挿入された
	 */
	public static ErrorCode PWK_FIELD_VALUE_PROHIBITION_ERROR = new ErrorCode("PWK_FIELD_VALUE_PROHIBITION_ERROR",
			10137);
	/**
	 * アプリケーションの箇所に全て「*」の場合は、他のウィンドウ情報を指定してくださいことは禁止する
	 */
	public static ErrorCode PWK_APPMASTER_INSUFFICIENT_COLUMNS = new ErrorCode("PWK_APPMASTER_INSUFFICIENT_COLUMNS",
			10138);
	/**
	 * 代行関係を作成する箇所に全て「*」の場合は、他のウィンドウ情報を指定してくださいことは禁止する
	 */
	public static ErrorCode PWK_SUBSTITUTION_INSUFFICIENT_COLUMNS = new ErrorCode(
			"PWK_SUBSTITUTION_INSUFFICIENT_COLUMNS", 10139);
	/*
	 * ******************アプリケーション**************
	 */
	/**
	 * アプリケーションは存在する
	 */
	public static ErrorCode PWK_APPMASTER_IS_EXIST = new ErrorCode("PWK_APPMASTER_IS_EXIST", 10140);
	/**
	 * アプリケーションに紐付くデータが存在する場合
	 */
	public static ErrorCode PWK_APPMASTER_HANDLE_DATA_IS_EXIST = new ErrorCode("PWK_APPMASTER_HANDLE_DATA_IS_EXIST",
			10141);
	/**
	 * ウィンドウのフィールド情報は存在します
	 */
	public static ErrorCode PWK_APPMASTER_FIELD_IS_EXIST = new ErrorCode("PWK_APPMASTER_FIELD_IS_EXIST", 10142);
	/**
	 * アプリケーション情報は他のユーザーのセッションによって操作された場合
	 */
	public static ErrorCode PWK_APPMASTER_CONCURRENCY = new ErrorCode("PWK_APPMASTER_CONCURRENCY", 10143);
	/**
	 * 代行関係は存在する
	 */
	public static ErrorCode PWK_SUBSTITUTION_REL_EXIST = new ErrorCode("PWK_SUBSTITUTION_REL_EXIST", 10144);

	/**
	 * 代行関係を操作中に他のセッションで代行関係が変更された
	 */
	public static ErrorCode PWK_SUBSTITUTION_CONCURRENCY = new ErrorCode("PWK_SUBSTITUTION_CONCURRENCY", 10145);

	/**
	 * 代行関係は存在しない
	 */
	public static ErrorCode PWK_SUBSTITUTION_REL_NOT_EXIST = new ErrorCode("PWK_SUBSTITUTION_REL_NOT_EXIST", 10146);
	/**
	 * 代行関係は使用禁止状態である場合
	 */
	public static ErrorCode PWK_SUBSTITUTION_REL_DISABLED = new ErrorCode("PWK_SUBSTITUTION_REL_DISABLED", 10147);
	/**
	 * 自動ログインは使用禁止状態である場合
	 */
	public static ErrorCode PWK_AUTO_LOGIN_DISABLED = new ErrorCode("PWK_AUTO_LOGIN_DISABLED", 10148);
	/**
	 * アプリケーションは存在しない
	 */
	public static ErrorCode PWK_APPMASTER_NOT_FOUND = new ErrorCode("PWK_APPMASTER_NOT_FOUND", 10149);
	/**
	 * フィールドVALUEが指定されていない場合
	 */
	public static ErrorCode PWK_FIELD_VALUE_REQUIRE = new ErrorCode("PWK_FIELD_VALUE_REQUIRE", 10150);
	/**
	 * フィールド名が重複している場合
	 */
	public static ErrorCode PWK_FIELD_NAME_DUPLICATE = new ErrorCode("PWK_FIELD_NAME_DUPLICATE", 10151);

	/**
	 * 個人オプションが存在しない場合
	 */
	public static ErrorCode PERSON_OPTION_NOT_FOUND = new ErrorCode("PERSON_OPTION_NOT_FOUND", 10152);

	/**
	 * オプションレコードはすでに存在されています。
	 */
	public static ErrorCode PERSON_OPTION_EXIST = new ErrorCode("PERSON_OPTION_EXIST", 10153);

	/**
	 * 操作対象のオプションは他セッションにより変更されました。
	 */
	public static ErrorCode PERSON_OPTION_CONCURRENCY = new ErrorCode("PERSON_OPTION_CONCURRENCY", 10154);

	/**
	 * ログ設定が他のセッションにより変更された場合
	 */
	public static ErrorCode LOG_SETTING_CONCURRENCY = new ErrorCode("LOG_SETTING_CONCURRENCY", 10155);

	/**
	 * オプションが存在しない場合
	 */
	public static ErrorCode OPTION_NOT_FOUND = new ErrorCode("OPTION_NOT_FOUND", 10156);

	/**
	 * 批处理参数不正确;
	 */
	public static ErrorCode BATCH_PARAMETER_INVALID = new ErrorCode("BATCH_PARAMETER_INVALID", 10157);

	/**
	 * 批处理参数格式不正确;
	 */
	public static ErrorCode BATCH_PARAMETER_INVALID_FORMAT = new ErrorCode("BATCH_PARAMETER_INVALID_FORMAT", 10158);

	/**
	 * 导出文件分割存储目录不存在;
	 */
	public static ErrorCode BATCH_PARAMETER_OUTPUT_DIR_NOT_EXIST = new ErrorCode("BATCH_PARAMETER_OUTPUT_DIR_NOT_EXIST",
			10159);

	/**
	 * 导出文件分割存储目标指定不是目录;
	 */
	public static ErrorCode BATCH_PARAMETER_OUTPUT_SPECIFIED_DIR = new ErrorCode("BATCH_PARAMETER_OUTPUT_SPECIFIED_DIR",
			10160);

	/**
	 * 文件不存在;
	 */
	public static ErrorCode BATCH_PARAMETER_INPUT_FILE_NOT_EXISTS = new ErrorCode(
			"BATCH_PARAMETER_INPUT_FILE_NOT_EXISTS", 10161);

	/**
	 * 必须指定输入文件;
	 */
	public static ErrorCode BATCH_PARAMETER_INPUT_FILE_NOT_SPECIFIED = new ErrorCode(
			"BATCH_PARAMETER_INPUT_FILE_NOT_SPECIFIED", 10162);

	/**
	 * 必须指定输出文件路径;
	 */
	public static ErrorCode BATCH_PARAMETER_OUTPUT_FILE_NOT_SPECIFIED = new ErrorCode(
			"BATCH_PARAMETER_OUTPUT_FILE_NOT_SPECIFIED", 10163);

	/**
	 * 未输入参数;
	 */
	public static ErrorCode BATCH_PARAMETER_NOT_INPUT = new ErrorCode("BATCH_PARAMETER_NOT_INPUT", 10164);

	/**
	 * 结果文件目录不存在;
	 */
	public static ErrorCode BATCH_PARAMETER_RESULT_DIR_NOT_FOUND = new ErrorCode(
			"BATCH_PARAMETER_RESULT_DIR_NOT_FOUND", 10165);

	/**
	 * 出错文件目录不存在;
	 */
	public static ErrorCode BATCH_PARAMETER_ERROR_DIR_NOT_FOUND = new ErrorCode("BATCH_PARAMETER_ERROR_DIR_NOT_FOUND",
			10166);

	/**
	 * 必须指定结果文件路径;
	 */
	public static ErrorCode BATCH_PARAMETER_RESULT_PATH_NOT_SPECIFIED = new ErrorCode(
			"BATCH_PARAMETER_RESULT_PATH_NOT_SPECIFIED", 10167);

	/**
	 * 必须指定出错文件路径;
	 */
	public static ErrorCode BATCH_PARAMETER_ERROR_PATH_NOT_SPECIFIED = new ErrorCode(
			"BATCH_PARAMETER_ERROR_PATH_NOT_SPECIFIED", 10168);

	/**
	 * 结果文件指定不是文件;
	 */
	public static ErrorCode BATCH_PARAMETER_RESULT_PATH_SPECIFIED_DIR = new ErrorCode(
			"BATCH_PARAMETER_RESULT_PATH_SPECIFIED_DIR", 10169);

	/**
	 * 出错文件指定不是文件;
	 */
	public static ErrorCode BATCH_PARAMETER_ERROR_PATH_SPECIFIED_DIR = new ErrorCode(
			"BATCH_PARAMETER_ERROR_PATH_SPECIFIED_DIR", 10170);

	/**
	 * 结果文件打不开;
	 */
	public static ErrorCode BATCH_OUTPUT_RESULT_FILE_FAILED = new ErrorCode("BATCH_OUTPUT_RESULT_FILE_FAILED", 10171);

	/**
	 * 出错文件打不开;
	 */
	public static ErrorCode BATCH_OUTPUT_ERROR_FILE_FAILED = new ErrorCode("BATCH_OUTPUT_ERROR_FILE_FAILED", 10172);

	/**
	 * 批处理逻辑实例生成失败;
	 */
	public static ErrorCode BATCH_LOGIC_INSTANCE_FAILED = new ErrorCode("BATCH_LOGIC_INSTANCE_FAILED", 10173);

	/**
	 * 业务逻辑实例生成失败;
	 */
	public static ErrorCode BATCH_BUSINESS_INSTANCE_FAILED = new ErrorCode("BATCH_BUSINESS_INSTANCE_FAILED", 10174);

	/**
	 * 必须指定操作功能;
	 */
	public static ErrorCode BATCH_PARAMETER_FUNCTION_NOT_SPECIFIED = new ErrorCode(
			"BATCH_PARAMETER_FUNCTION_NOT_SPECIFIED", 10175);

	/**
	 * 操作功能值不正确;
	 */
	public static ErrorCode BATCH_PARAMETER_FUNCTION_INVALID = new ErrorCode("BATCH_PARAMETER_FUNCTION_INVALID", 10176);

	/**
	 * 必须指定操作子功能;
	 */
	public static ErrorCode BATCH_PARAMETER_FUNCTION_SUBCOMMAND_NOT_SPECIFIED = new ErrorCode(
			"BATCH_PARAMETER_FUNCTION_SUBCOMMAND_NOT_SPECIFIED", 10177);

	/**
	 * 操作子功能不正确;
	 */
	public static ErrorCode BATCH_PARAMETER_FUNCTION_SUBCOMMAND_INVALID = new ErrorCode(
			"BATCH_PARAMETER_FUNCTION_SUBCOMMAND_INVALID", 10178);

	/**
	 * 处理数据超出最大限制;
	 */
	public static ErrorCode BATCH_OVER_MAX_LINE = new ErrorCode("BATCH_OVER_MAX_LINE", 10179);

	/**
	 * 是否继续模式值不正确;
	 */
	public static ErrorCode BATCH_PARAMETER_CONTINUE_INVALID = new ErrorCode("BATCH_PARAMETER_CONTINUE_INVALID", 10180);

	/**
	 * 重复的文件指定;
	 */
	public static ErrorCode BATCH_PARAMETER_OVERLAP_FILENAME = new ErrorCode("BATCH_PARAMETER_OVERLAP_FILENAME", 10181);

	/**
	 * 重复的选项指定;
	 */
	public static ErrorCode BATCH_PARAMETER_OVERLAP_OPTION = new ErrorCode("BATCH_PARAMETER_OVERLAP_OPTION", 10182);

	/**
	 * 表示文字列超过了最大长度时。
	 */
	public static ErrorCode PWK_DISPLAY_VALUE_TOO_LONG = new ErrorCode("PWK_DISPLAY_VALUE_TOO_LONG", 10183);

	/**
	 * 使用禁止の文字が挿入された場合
	 */
	public static ErrorCode PWK_DISPLAY_VALUE_PROHIBITION_ERROR = new ErrorCode("PWK_DISPLAY_VALUE_PROHIBITION_ERROR",
			10184);

	/**
	 * 表示文字列がnullの場合
	 */
	public static ErrorCode PWK_DISPLAY_VALUE_REQUIRE = new ErrorCode("PWK_DISPLAY_VALUE_REQUIRE", 10185);

	/**
	 * フィールドが存在しない場合
	 */
	public static ErrorCode PWK_FIELDMASTER_NOT_FOUND = new ErrorCode("PWK_FIELDMASTER_NOT_FOUND", 10186);

	/**
	 * 个人关联的ACCOUNT条数超过最大值.
	 */
	public static ErrorCode PERSON_HAS_TOO_MANY_ACCOUNTS = new ErrorCode("PERSON_HAS_TOO_MANY_ACCOUNTS", 10191);

	/**
	 * 个人-账户关联的识别标志不正确
	 */
	public static ErrorCode PERSON_ACCOUNT_INVALID_IDENTIFICATION_FLAG = new ErrorCode(
			"PERSON_ACCOUNT_INVALID_IDENTIFICATION_FLAG", 10192);

	/**
	 * アルゴリズムパターンが他のセッションにより変更された場合
	 */
	public static ErrorCode ALGORITHM_PATTERN_CONCURRENCY = new ErrorCode("ALGORITHM_PATTERN_CONCURRENCY", 10193);

	/**
	 * 配送表主数据被其他会话修改
	 */
	public static ErrorCode DISTRIBUTION_TABLE_MASTER_CONCURRENCY = new ErrorCode(
			"DISTRIBUTION_TABLE_MASTER_CONCURRENCY", 10194);

	/**
	 * 登记的配送设置已存在时
	 */
	public static ErrorCode DISTRIBUTION_EXIST = new ErrorCode("DISTRIBUTION_EXIST", 10195);

	/**
	 * 登記済みの配送シテーブルレコードが更新/削除されようとした場合
	 */
	public static ErrorCode DISTRIBUTION_CONCURRENCY = new ErrorCode("DISTRIBUTION_CONCURRENCY", 10196);

	/**
	 * 扩展生物信息已存在
	 */
	public static ErrorCode EX_BIOINFO_EXIST = new ErrorCode("EX_BIOINFO_EXIST", 10197);

	/**
	 * 扩展生物信息被其他会话修改
	 */
	public static ErrorCode EX_BIOINFO_CONCURRENCY = new ErrorCode("EX_BIOINFO_CONCURRENCY", 10198);

	/**
	 * シーケンスIDが既に存在する
	 */
	public static ErrorCode SEQUENTIAL_ID_EXIST = new ErrorCode("SEQUENTIAL_ID_EXIST", 10199);

	/**
	 * シーケンスIDが存在しない
	 */
	public static ErrorCode SEQUENTIAL_ID_NOT_EXIST = new ErrorCode("SEQUENTIAL_ID_NOT_EXIST", 10200);

	/**
	 * 同一シーケンスIDの連続した操作を検知した
	 */
	public static ErrorCode SEQUENTIAL_ID_CONCURRENCY = new ErrorCode("SEQUENTIAL_ID_CONCURRENCY", 10201);

	/**
	 * 個人の識別が指定されていない場合
	 */
	public static ErrorCode SEQUENTIAL_IDENTIFY_NOT_SPECIFIED = new ErrorCode("SEQUENTIAL_IDENTIFY_NOT_SPECIFIED",
			10202);

	/**
	 * 指定された個人の最大識別人数を上回った
	 */
	public static ErrorCode SEQUENTIAL_IDENTIFY_MAX_COUNT = new ErrorCode("SEQUENTIAL_IDENTIFY_MAX_COUNT", 10203);

	/**
	 * 最大識別人数が指定されていない場合
	 */
	public static ErrorCode SEQUENTIAL_IDENTIFY_NOT_SPECIFIED_MAX_COUNT = new ErrorCode(
			"SEQUENTIAL_IDENTIFY_NOT_SPECIFIED_MAX_COUNT", 10204);

	/**
	 * シーケンス識別と認証要求識別が一致しなかった
	 */
	public static ErrorCode SEQUENTIAL_IDENTIFY_NOT_MATCHED = new ErrorCode("SEQUENTIAL_IDENTIFY_NOT_MATCHED", 10205);

	/**
	 * 認証要求のシーケンスIDの有効時間は指定した時間外
	 */
	public static ErrorCode SEQUENTIAL_ID_EXPIRED = new ErrorCode("SEQUENTIAL_ID_EXPIRED", 10206);

	/**
	 * シーケンス認証機能が使用禁止である場合
	 */
	public static ErrorCode SEQUENTIAL_DISABLE = new ErrorCode("SEQUENTIAL_DISABLE", 10207);

	/**
	 * シーケンスIDは指定されたコマンドと一致しない場合
	 */
	public static ErrorCode SEQUENTIAL_PARAMETER_NOT_MATCHED = new ErrorCode("SEQUENTIAL_PARAMETER_NOT_MATCHED", 10208);

	/**
	 * パケットの登録データが存在しない場合
	 */
	public static ErrorCode PACKET_ENROLL_DATA_NOT_FOUND = new ErrorCode("PACKET_ENROLL_DATA_NOT_FOUND", 10209);

	/**
	 * 管理者パスワードポリシー設定が他のセッションにより変更された場合
	 */
	public static ErrorCode ACCOUNT_ADMIN_PASSWORD_POLICY_SETTING_CONCURRENCY = new ErrorCode(
			"ACCOUNT_ADMIN_PASSWORD_POLICY_SETTING_CONCURRENCY", 10210);

	/**
	 * 管理者紐付けが存在しない
	 */
	public static ErrorCode ADMIN_RELATION_NOT_FOUND = new ErrorCode("ADMIN_RELATION_NOT_FOUND", 10211);

	/**
	 * 管理者紐付けが既に存在する
	 */
	public static ErrorCode ADMIN_RELATION_ALREADY_EXISTS = new ErrorCode("ADMIN_RELATION_ALREADY_EXISTS", 10212);

	/**
	 * 認証アカウントが管理者ではない
	 */
	public static ErrorCode ACCOUNT_IS_NOT_ADMIN = new ErrorCode("ACCOUNT_IS_NOT_ADMIN", 10213);

	/*
	 * 一般
	 */
	/**
	 * api実行後、メッセージが存在しない場合
	 */
	public static ErrorCode NO_MESSAGE = new ErrorCode("NO_MESSAGE", 99997);

	/**
	 * 無効な操作の場合
	 */
	public static ErrorCode INVALID_OPERATION = new ErrorCode("INVALID_OPERATION", 99998);

	/**
	 * 未知の誤り
	 */
	public static ErrorCode UNEXPECTED_ERROR = new ErrorCode("UNEXPECTED_ERROR", 99999);



	/**
	 * Starts a run of eight constants numbered 10214 to 10221, one above ACCOUNT_IS_NOT_ADMIN at
	 * 10213, even though the run sits textually after UNEXPECTED_ERROR at 99999. Source order in
	 * this class does not follow numeric order, so before adding a code, search for the highest
	 * number already in use instead of reading the last declaration. The string argument repeats
	 * the field name, so toString on this instance yields THRESHOLD_MISSED.
	 */
	public static ErrorCode THRESHOLD_MISSED = new ErrorCode("THRESHOLD_MISSED", 10214);
	/**
	 * Pairs with THRESHOLD_MISSED by taking the next number, 10215. Within this run the MISSED and
	 * INVALID entries alternate, so each prefix gets an even number for MISSED and the following
	 * odd number for INVALID. THRESHOLD shows the pattern with 10214 and 10215, and RANGE,
	 * DEVICEID and QUALITY repeat it below.
	 */
	public static ErrorCode THRESHOLD_INVALID = new ErrorCode("THRESHOLD_INVALID", 10215);
	/**
	 * Opens the RANGE pair at 10216, which is THRESHOLD_MISSED plus two, keeping the
	 * even-for-MISSED pattern. Like every constant here, the field is static but not final, so any
	 * code can reassign it. A reference copied into another field before such a reassignment would
	 * then differ from later reads of ErrorCode.RANGE_MISSED.
	 */
	public static ErrorCode RANGE_MISSED = new ErrorCode("RANGE_MISSED", 10216);
	/**
	 * Closes the RANGE pair at 10217. ErrorCode does not override equals or hashCode, so both
	 * value == ErrorCode.RANGE_INVALID and value.equals(ErrorCode.RANGE_INVALID) succeed only for
	 * this exact instance. A separate new ErrorCode("RANGE_INVALID", 10217) would fail both tests
	 * despite having identical contents, and it would also land in a different HashMap bucket.
	 */
	public static ErrorCode RANGE_INVALID = new ErrorCode("RANGE_INVALID", 10217);
	/**
	 * Opens the DEVICEID pair at 10218, with the identifier used unchanged in both the field name
	 * and the string. Logging by string concatenation, as in "error " + ErrorCode.DEVICEID_MISSED,
	 * therefore prints error DEVICEID_MISSED rather than the number 10218, because the number
	 * lives only in the private code field.
	 */
	public static ErrorCode DEVICEID_MISSED = new ErrorCode("DEVICEID_MISSED", 10218);
	/**
	 * Second half of the DEVICEID pair, at 10219, one above DEVICEID_MISSED. Because the two share
	 * a prefix and differ only in suffix and in the lowest bit of the number, a caller that wants
	 * to treat both alike has to list both constants; nothing in this class groups them.
	 */
	public static ErrorCode DEVICEID_INVALID = new ErrorCode("DEVICEID_INVALID", 10219);
	/**
	 * Opens the QUALITY pair at 10220. Like the other seven constants in this run it has no
	 * Javadoc, and its string argument is the field name itself, so toString returns
	 * QUALITY_MISSED. This follows the same construction path as every documented constant above.
	 */
	public static ErrorCode QUALITY_MISSED = new ErrorCode("QUALITY_MISSED", 10220);
	/**
	 * Ends the run at 10221. The next declared constant, CLIENTPC_NAME_REQUIRE, takes 10222, so
	 * the numbers stay contiguous across the boundary between this block and the documented block
	 * that follows. Inserting a new code between them would mean renumbering.
	 */
	public static ErrorCode QUALITY_INVALID = new ErrorCode("QUALITY_INVALID", 10221);

	/**
	 * クライアントPC 名称は必須です。
	 */
	public static ErrorCode CLIENTPC_NAME_REQUIRE = new ErrorCode("CLIENTPC_NAME_REQUIRE", 10222);
	/**
	 * クライアントPC 名称が長すぎる場合
	 */
	public static ErrorCode CLIENTPC_NAME_TOO_LONG = new ErrorCode("CLIENTPC_NAME_TOO_LONG", 10223);
	/**
	 * クライアントPC コメントは必須です。
	 */
	public static ErrorCode CLIENTPC_COMMENT_REQUIRE = new ErrorCode("CLIENTPC_COMMENT_REQUIRE", 10224);
	/**
	 * クライアントPC コメントが長すぎる場合
	 */
	public static ErrorCode CLIENTPC_COMMENT_TOO_LONG = new ErrorCode("CLIENTPC_COMMENT_TOO_LONG", 10225);
	/**
	 * クライアントPC EM-PASS数が小さすぎる場合
	 */
	public static ErrorCode CLIENTPC_EM_PASS_COUNT_TOO_SMALL = new ErrorCode("CLIENTPC_EM_PASS_COUNT_TOO_SMALL", 10226);
	/**
	 * クライアントPC EM-PASS数が大きすぎる場合
	 */
	public static ErrorCode CLIENTPC_EM_PASS_COUNT_TOO_LARGE = new ErrorCode("CLIENTPC_EM_PASS_COUNT_TOO_LARGE", 10227);
	/**
	 * ICカード アイデンティティが指定されていない場合
	 */
	public static ErrorCode ICCARD_IDENTITY_REQUIRE = new ErrorCode("ICCARD_IDENTITY_REQUIRE", 10228);
	/**
	 * ICカード アイデンティティが長すぎる場合
	 */
	public static ErrorCode ICCARD_IDENTITY_TOO_LONG = new ErrorCode("ICCARD_IDENTITY_TOO_LONG", 10229);
	/**
	 * ICカード カード認証データが指定されていない場合
	 */
	public static ErrorCode ICCARD_AUTH_DATA_REQUIRE = new ErrorCode("ICCARD_AUTH_DATA_REQUIRE", 10230);
	/**
	 * ICカード カード認証データが長すぎる場合
	 */
	public static ErrorCode ICCARD_AUTH_DATA_TOO_LONG = new ErrorCode("ICCARD_AUTH_DATA_TOO_LONG", 10231);
	/**
	 * ICカード コメントが指定されていない場合
	 */
	public static ErrorCode ICCARD_COMMENT_COMMENT_REQUIRE = new ErrorCode("ICCARD_COMMENT_COMMENT_REQUIRE", 10232);
	/**
	 * ICカード コメントが長すぎる場合
	 */
	public static ErrorCode ICCARD_COMMENT_COMMENT_TOO_LONG = new ErrorCode("ICCARD_COMMENT_COMMENT_TOO_LONG", 10233);
	/**
	 * SRGate　プロダクト番号が指定されていない場合
	 */
	public static ErrorCode S1_PRODUCT_NUMBER_REQUIRE = new ErrorCode("S1_PRODUCT_NUMBER_REQUIRE", 10234);
	/**
	 * SRGate　プロダクト番号が長すぎる場合
	 */
	public static ErrorCode S1_PRODUCT_NUMBER_TOO_LONG = new ErrorCode("S1_PRODUCT_NUMBER_TOO_LONG", 10235);
	/**
	 * SRGate コメントが指定されていない場合
	 */
	public static ErrorCode S1_COMMENT_COMMENT_REQUIRE = new ErrorCode("S1_COMMENT_COMMENT_REQUIRE", 10236);
	/**
	 * SRGate コメントが長すぎる場合
	 */
	public static ErrorCode S1_COMMENT_COMMENT_TOO_LONG = new ErrorCode("S1_COMMENT_COMMENT_TOO_LONG", 10237);
	/**
	 * ご指定のクライアントPCのデータが EC に存在する場合
	 */
	public static ErrorCode CLIENTPC_EXIST = new ErrorCode("CLIENTPC_EXIST", 10241);
	/**
	 * クライアントPC が EC に存在しない場合
	 */
	public static ErrorCode CLIENTPC_NOT_EXIST = new ErrorCode("CLIENTPC_NOT_EXIST", 10242);
	/**
	 * ご指定のICカードコンポジションのデータが EC に存在する場合
	 */
	public static ErrorCode ICCARD_COMPOSITION_EXIST = new ErrorCode("ICCARD_COMPOSITION_EXIST", 10243);
	/**
	 * ICカードコンポジット そのようなICカードコンポジションが存在しない場合
	 */
	public static ErrorCode ICCARD_COMPOSITION_NOT_FOUND = new ErrorCode("ICCARD_COMPOSITION_NOT_FOUND", 10244);
	/**
	 * ご指定のICカードの領域設定のデータが EC に存在する場合
	 */
	public static ErrorCode ICCARD_AREAINFO_EXIST = new ErrorCode("ICCARD_AREAINFO_EXIST", 10245);
	/**
	 * ICカード このようなICカードの領域設定が存在しない場合
	 */
	public static ErrorCode ICCARD_AREAINFO_NOT_FOUND = new ErrorCode("ICCARD_AREAINFO_NOT_FOUND", 10246);
	/**
	 * ご指定のICカードのデータが EC に存在する場合
	 */
	public static ErrorCode ICCARD_MASTER_EXIST = new ErrorCode("ICCARD_MASTER_EXIST", 10247);
	/**
	 * ICカード が EC に存在しない場合
	 */
	public static ErrorCode ICCARD_MASTER_NOT_FOUND = new ErrorCode("ICCARD_MASTER_NOT_FOUND", 10248);
	/**
	 * ICカード 個人が存在しない場合
	 */
	public static ErrorCode ICCARD_PERSON_NOT_FOUND = new ErrorCode("ICCARD_PERSON_NOT_FOUND", 10249);
	/**
	 * ICカード Personが既に存在する
	 */
	public static ErrorCode ICCARD_PERSON_EXIST = new ErrorCode("ICCARD_PERSON_EXIST", 10250);
	/**
	 * ICカード ICカードがロックされている場合
	 */
	public static ErrorCode ICCARD_LOCKED = new ErrorCode("ICCARD_LOCKED", 10251);
	/**
	 * ICカード ICカードに紐付く個人が多すぎる場合
	 */
	public static ErrorCode ICCARD_TOO_MANY_PERSON = new ErrorCode("ICCARD_TOO_MANY_PERSON", 10252);

	/**
	 * 个人操作Iccard权限验证
	 */
	public static ErrorCode ICCARD_PERSON_BAD_QUALIFICATION = new ErrorCode("ICCARD_PERSON_BAD_QUALIFICATION", 10253);
	/**
	 * Iccard操作权限验证
	 */
	public static ErrorCode ICCARD_BAD_QUALIFICATION = new ErrorCode("ICCARD_BAD_QUALIFICATION", 10254);
	/**
	 * ご指定のクライアントPCのEM-PASSのデータが EC に存在しない場合
	 */
	public static ErrorCode CLIENTPC_EMKEY_NOT_FOUND = new ErrorCode("CLIENTPC_EMKEY_NOT_FOUND", 10257);
	/**
	 * SRGate マスター が EC に存在しない場合
	 */
	public static ErrorCode S1_MASTER_NOT_FOUND = new ErrorCode("S1_MASTER_NOT_FOUND", 10258);
	/**
	 * ご指定のSRGateのデータが EC に存在する場合
	 */
	public static ErrorCode S1_MASTER_EXIST = new ErrorCode("S1_MASTER_EXIST", 10259);
	/**
	 * SRGate 追加情報 が EC に存在しない場合
	 */
	public static ErrorCode S1_ATTRINFO_NOT_FOUND = new ErrorCode("S1_ATTRINFO_NOT_FOUND", 10260);
	/**
	 * SRGate 個人が存在しない場合
	 */
	public static ErrorCode S1_PERSON_NOT_FOUND = new ErrorCode("S1_PERSON_NOT_FOUND", 10261);
	/**
	 * SRGate Personが既に存在する
	 */
	public static ErrorCode S1_PERSON_EXISTS = new ErrorCode("S1_PERSON_EXISTS", 10262);
	/**
	 * SRGate SRGateに紐付く個人が多すぎる場合
	 */
	public static ErrorCode S1_TOO_MANY_PERSON = new ErrorCode("S1_TOO_MANY_PERSON", 10263);
	/**
	 * SRGate SRGateがロックされている場合
	 */
	public static ErrorCode S1_LOCKED = new ErrorCode("S1_LOCKED", 10264);
	/**
	 * SRGate SRGateデバイス認証失敗
	 */
	public static ErrorCode S1_CLIENT_AUTH_FAILED = new ErrorCode("S1_CLIENT_AUTH_FAILED", 10265);
	/**
	 * SRGate 個人を操作できる権限はない
	 */
	public static ErrorCode S1_PERSON_BAD_QUALIFICATION = new ErrorCode("S1_PERSON_BAD_QUALIFICATION", 10266);
	/**
	 * SRGate パケットと一致しない
	 */
	public static ErrorCode S1_VALIDATION_DATA_NOT_MATCHED = new ErrorCode("S1_VALIDATION_DATA_NOT_MATCHED", 10267);
	/**
	 * SRGate ロック状態が無効な場合
	 */
	public static ErrorCode S1_INVALID_LOCKSTATUS = new ErrorCode("S1_INVALID_LOCKSTATUS", 10268);
	/**
	 * ご指定のSRGateCAのデータが EC に存在しない場合
	 */
	public static ErrorCode SRGATECA_INFO_NOT_FOUND = new ErrorCode("SRGATECA_INFO_NOT_FOUND", 10269);
	/**
	 * ご指定のSRGateCAのデータが EC に存在する場合
	 */
	public static ErrorCode SRGATECA_INFO_EXIST = new ErrorCode("SRGATECA_INFO_EXIST", 10270);
	/**
	 * ICカード 操作中に他のセッションでicカードが変更された
	 */
	public static ErrorCode ICCARD_CONCURRENCY = new ErrorCode("ICCARD_CONCURRENCY", 10271);
	/**
	 * SRGate 操作中に他のセッションでSRGATEが変更された
	 */
	public static ErrorCode S1_CONCURRENCY = new ErrorCode("S1_CONCURRENCY", 10272);
	/**
	 * クライアントPC 操作中に他のセッションでクライアントPCが変更された
	 */
	public static ErrorCode CLIENTPC_CONCURRENCY = new ErrorCode("CLIENTPC_CONCURRENCY", 10273);
	/**
	 * 入力されたUUIDがいずれかのBSP機器の設定が見つかりません。
	 */
	public static ErrorCode DEVICE_SETTINGS_NOT_FOUND = new ErrorCode("DEVICE_SETTINGS_NOT_FOUND", 10274);

	/**
	 * EC正しいパスワードポリシー情報を取得できなかった場合
	 */
	public static ErrorCode PASSWORD_POLICY_NOT_FOUND = new ErrorCode("PASSWORD_POLICY_NOT_FOUND", 10275);

	/**
	 * ローカル認証キャッシュが存在しなかった場合
	 */
	public static ErrorCode CLIENT_CACHE_NOT_FOUND = new ErrorCode("CLIENT_CACHE_NOT_FOUND", 10276);
	/**
	 * ローカル認証のキャッシュデータはアクセスするとき、キャッシュは有効ではない
	 */
	public static ErrorCode CLIENT_CACHE_EXPIRED = new ErrorCode("CLIENT_CACHE_EXPIRED", 10277);
	/**
	 * 暗号パケットの種類が不正な場合
	 */
	public static ErrorCode PACKET_INVALID_PURPOSE = new ErrorCode("PACKET_INVALID_PURPOSE", 10278);
	/**
	 * ICカード 認証データが一致しない
	 */
	public static ErrorCode AUTH_ICCARD_AUTHDATA_NOT_MATCHED = new ErrorCode("AUTH_ICCARD_AUTHDATA_NOT_MATCHED", 10279);
	/**
	 * ICカード カードパスワードが一致しない
	 */
	public static ErrorCode AUTH_ICCARD_PASSWORD_NOT_MATCHED = new ErrorCode("AUTH_ICCARD_PASSWORD_NOT_MATCHED", 10280);
	/**
	 * 指定の使用タイプがアプリケーションでサポートされていない場合
	 */
	public static ErrorCode PWK_APPLICATION_USEAPPTYPE_NOT_SUPPORTED = new ErrorCode(
			"PWK_APPLICATION_USEAPPTYPE_NOT_SUPPORTED", 10281);
	/**
	 * SRGateCA アプリの情報は変換可能ではなく
	 */
	public static ErrorCode SRGATECA_INFO_NOT_CONVERT = new ErrorCode("SRGATECA_INFO_NOT_CONVERT", 10282);
	/**
	 * ICカードタイプ有効な値以外
	 */
	public static ErrorCode ICCARD_INVALID_TYPE = new ErrorCode("ICCARD_INVALID_TYPE", 10282);
	/**
	 * 使用禁止のiccardシステムコードが使用すること
	 */
	public static ErrorCode ICCARD_INVALID_SYSTEMCODE = new ErrorCode("ICCARD_INVALID_SYSTEMCODE", 10283);

	/**
	 * 範囲以外の認証タイプ
	 */
	public static ErrorCode ICCARD_INVALID_AUTH_TYPE = new ErrorCode("ICCARD_INVALID_AUTH_TYPE", 10284);

	/**
	 * 構成ファイルに間違ってが設定されている場合
	 */
	public static ErrorCode ICCARD_INVALID_COMPOSITION_FILE = new ErrorCode("ICCARD_INVALID_COMPOSITION_FILE", 10285);

	/**
	 * ロック状態の値が無効な場合
	 */
	public static ErrorCode ICCARD_INVALID_LOCKSTATUS = new ErrorCode("ICCARD_INVALID_LOCKSTATUS", 10286);

	/**
	 * Iccard名は指定された長さより大きい
	 */
	public static ErrorCode ICCARD_NAME_TOO_LONG = new ErrorCode("ICCARD_NAME_TOO_LONG", 10287);
	/**
	 * 指定したデバイスがインストールされていない場合
	 */
	public static ErrorCode DEVICE_NOT_INSTALLED = new ErrorCode("DEVICE_NOT_INSTALLED", 10288);
	/**
	 * ICカード パスワードが長すぎる場合
	 */
	public static ErrorCode ICCARD_PASSWORD_TOO_LONG = new ErrorCode("ICCARD_PASSWORD_TOO_LONG", 10289);
	/**
	 * クライアントPC EC EM-PASS無効
	 */
	public static ErrorCode CLIENTPC_INVALID_EM_PASS = new ErrorCode("CLIENTPC_INVALID_EM_PASS", 10290);
	/**
	 * フィールド数が無効な場合
	 */
	public static ErrorCode PWK_FIELD_NUMBER_TOO_INVALID = new ErrorCode("PWK_FIELD_NUMBER_TOO_INVALID", 10291);
	/**
	 * クライアントPC EM-PASSフラグが無効な場合
	 */
	public static ErrorCode CLIENTPC_INVALID_EM_PASS_FLAG = new ErrorCode("CLIENTPC_INVALID_EM_PASS_FLAG", 10292);

	/**
	 * ICカードコンポジット パラメータ指定の問題
	 */
	public static ErrorCode ICCARD_COMPOSITION_INVALD = new ErrorCode("ICCARD_COMPOSITION_INVALD", 10293);
	/**
	 * ICカード 他の個人はこのicカードを使用され、まず個人を削除する必要がある
	 */
	public static ErrorCode ICCARD_OTHER_PERSON_EXIST = new ErrorCode("ICCARD_OTHER_PERSON_EXIST", 10294);
	/**
	 * SRGate 他の個人が使用している場合
	 */
	public static ErrorCode S1_OTHER_PERSON_EXIST = new ErrorCode("S1_OTHER_PERSON_EXIST", 10295);
	/**
	 * SRGate 指の種類が既に存在する場合
	 */
	public static ErrorCode S1_FINGER_TYPE_EXIST = new ErrorCode("S1_FINGER_TYPE_EXIST", 10296);
	/**
	 * クライアントPC クライアントのGUID形式は不正です。
	 */
	public static ErrorCode CLIENT_GUID_INVALID_FORMAT = new ErrorCode("CLIENT_GUID_INVALID_FORMAT", 10297);

	/**
	 * PWKアプリは更新が許可されていません。
	 */
	public static ErrorCode PWK_APPMASTER_CAN_NOT_RENEW = new ErrorCode("PWK_APPMASTER_CAN_NOT_RENEW", 10298);

	/**
	 * ICカード ICカードの名前が指定されていない場合
	 */
	public static ErrorCode ICCARD_NAME_REQUIRE = new ErrorCode("ICCARD_NAME_REQUIRE", 10299);
	/**
	 * ICカード ICカードの構成ファイルが指定されていない場合
	 */
	public static ErrorCode ICCARD_COMPOSITION_FILE_REQUIRE = new ErrorCode("ICCARD_COMPOSITION_FILE_REQUIRE", 10300);
	/**
	 * ICカード構成ファイルデータが大きすぎる場合
	 */
	public static ErrorCode ICCARD_COMPOSITION_FILE_TOO_LONG = new ErrorCode("ICCARD_COMPOSITION_FILE_TOO_LONG",
			10301);
	/**
	 * パラメータの長さが最小値より小さい場合
	 */
	public static ErrorCode FILE_PARAMETER_LENGTH_TOO_SMALL = new ErrorCode("FILE_PARAMETER_LENGTH_TOO_SMALL", 10302);

	/**
	 * 不正な機器
	 */
	public static ErrorCode DEVICE_NOT_SUPPORTED = new ErrorCode("DEVICE_NOT_SUPPORTED", 10303);

	/**
	 * ＩＣカード　領域情報　ＩＣカード領域設定ファイル不正なエラー
	 */
	public static ErrorCode ICCARD_INVALID_AREAINFO_FILE = new ErrorCode("ICCARD_INVALID_AREAINFO_FILE", 10304);

	/**
	 * ＰＷＫアプリ：フィールドＩＤ重複エラー
	 */
	public static ErrorCode PWK_FIELD_CONTROL_ID_DUPLICATE = new ErrorCode("PWK_FIELD_CONTROL_ID_DUPLICATE", 10305);

	/**
	 * 认证资料设定失败时返回的错误
	 */
	public static ErrorCode S1_SET_CREDENTIAL_ERROR = new ErrorCode("S1_SET_CREDENTIAL_ERROR", 10306);

	/**
	 * バッチ処理エラーコード(BATCH_PARAMETER_INVALID_COMMAND)
	 */
	public static ErrorCode BATCH_PARAMETER_INVALID_COMMAND = new ErrorCode("BATCH_PARAMETER_INVALID_COMMAND", 10400);
	/**
	 * バッチ処理エラーコード(BATCH_PARAMETER_INVALID_INPUT_FILE)
	 */
	public static ErrorCode BATCH_PARAMETER_INVALID_INPUT_FILE = new ErrorCode("BATCH_PARAMETER_INVALID_INPUT_FILE",
			10401);
	/**
	 * バッチ処理エラーコード(BATCH_PARAMETER_INVALID_OUTPUT_FILE)
	 */
	public static ErrorCode BATCH_PARAMETER_INVALID_OUTPUT_FILE = new ErrorCode("BATCH_PARAMETER_INVALID_OUTPUT_FILE",
			10402);
	/**
	 * バッチ処理エラーコード(FAILED_TO_UPDATE_DB)
	 */
	public static ErrorCode FAILED_TO_UPDATE_DB = new ErrorCode("FAILED_TO_UPDATE_DB", 10403);
	/**
	 * バッチ処理エラーコード(BATCH_FAILED_TO_CREATE_BATCH_BEAN)
	 */
	public static ErrorCode BATCH_FAILED_TO_CREATE_BATCH_BEAN = new ErrorCode("BATCH_FAILED_TO_CREATE_BATCH_BEAN",
			10404);
	/**
	 * バッチ処理エラーコード(RUNTIME_ERROR)
	 */
	public static ErrorCode RUNTIME_ERROR = new ErrorCode("RUNTIME_ERROR", 10405);

	
	/**
	 * Takes 10406, directly after RUNTIME_ERROR at 10405 and before
	 * ACCOUNT_INVALID_LAST_LOGIN_DATE at 10408. The BIO_INFO prefix does not tie a constant to one
	 * band: other BIO_INFO entries use 6008 to 6015, while this one sits in the 10400 series. A
	 * constant's number must therefore be read from its declaration, not inferred from its name.
	 */
	public static ErrorCode BIO_INFO_INVALID_TEMPLATE_VERSION = new ErrorCode("BIO_INFO_INVALID_TEMPLATE_VERSION", 10406);
	/**
	 * Follows at 10407 and shares the BIO_INFO_INVALID prefix with the line above. Together the
	 * two fill the gap between 10405 and 10408, so the 10400 series here runs without holes from
	 * BATCH_PARAMETER_INVALID_COMMAND at 10400 through BATCH_OPTION_BAD_COMBINATION at 10419.
	 */
	public static ErrorCode BIO_INFO_INVALID_ALGORITHM_TYPE = new ErrorCode("BIO_INFO_INVALID_ALGORITHM_TYPE", 10407);

	/**
	 * 最終ログイン日付の形式が無効な値です
	 */
	public static ErrorCode ACCOUNT_INVALID_LAST_LOGIN_DATE = new ErrorCode("ACCOUNT_INVALID_LAST_LOGIN_DATE", 10408);

	/**
	 * 実行環境が無効な場合
	 */
	public static ErrorCode INVALID_ENVIRONMENT = new ErrorCode("INVALID_ENVIRONMENT", 10409);

	/**
	 * プログラム実行Logicエラー場合
	 */
	public static ErrorCode INVALID_PROGRAM_LOGIC = new ErrorCode("INVALID_PROGRAM_LOGIC", 10410);

	/**
	 * 完全に同一のテンプレートが指定された場合
	 */
	public static ErrorCode INVALID_COMPLETELY_SAME_TEMPLATE = new ErrorCode("INVALID_COMPLETELY_SAME_TEMPLATE", 10411);

	/**
	 * パラメータ異常
	 */
	public static ErrorCode INVALID_PARAMETER = new ErrorCode("INVALID_PARAMETER", 10412);

	/**
	 * クラス名に入力禁止の値が含まれている場合
	 */
	public static ErrorCode PWK_APPMASTER_CLASS_NAME_PROHIBIT_INPUT = new ErrorCode(
			"PWK_APPMASTER_CLASS_NAME_PROHIBIT_INPUT", 10413);

	/**
	 * WindowTextに入力禁止の値が含まれている場合
	 */
	public static ErrorCode PWK_APPMASTER_WINDOW_TEXT_PROHIBIT_INPUT = new ErrorCode(
			"PWK_APPMASTER_WINDOW_TEXT_PROHIBIT_INPUT", 10414);

	/**
	 * パラメータの長さが不正な場合
	 */
	public static ErrorCode PWK_FIELD_PARAMETER_LENGTH_TOO_SMALL = new ErrorCode(
			"PWK_FIELD_PARAMETER_LENGTH_TOO_SMALL", 10415);

	/**
	 * ユーザー名及びアプリケーション名が指定されていない場合
	 */
	public static ErrorCode PWK_USER_NAME_AND_APPLICATION_NAME_REQUIRED = new ErrorCode(
			"PWK_USER_NAME_AND_APPLICATION_NAME_REQUIRED", 10416);

	/**
	 * バッチの項目にエラーが存在する場合
	 */
	public static ErrorCode BATCH_ITEM_VALIDATION_ERROR = new ErrorCode("BATCH_ITEM_VALIDATION_ERROR", 10417);

	/**
	 * コマンドラインパラメータに無効な値を検出した場合
	 */
	public static ErrorCode BATCH_COMMAND_LINE_PARAMETER_INVALID = new ErrorCode(
			"BATCH_COMMAND_LINE_PARAMETER_INVALID", 10418);

	/**
	 * オプション同士の使用として正しくない場合
	 */
	public static ErrorCode BATCH_OPTION_BAD_COMBINATION = new ErrorCode("BATCH_OPTION_BAD_COMBINATION", 10419);

	/**
	 * エラーメッセージ
	 */
	private final String message;

	/**
	 * エラーコード
	 */
	private final int code;

	/**
	 * コンストラクタ
	 * 
	 * @param message
	 *            エラーメッセージ
	 * @param code
	 *            エラーコード
	 */
	public ErrorCode(String message, int code) {
		// Stores the string that toString later returns. Both fields are final, so this
		// constructor is the only place they are set, and each instance keeps its pair for life.
		// No null or empty check is made, so new ErrorCode(null, 5) would be accepted; its
		// toString would return null, and concatenation would then print the word null.
		this.message = message;
		// Keeps the numeric code in a private field next to the string. The constructor accepts
		// any int, including negatives, and does not check the value against other instances. The
		// constructor is public, so code outside this class can create values that are not among
		// the static constants, and these compare unequal to them.
		this.code = code;
	}

	/**
	 * 文字列を返す
	 * 
	 * @return エラー文字列
	 */
	@Override
	public String toString() {
		// Returns only the string part, so printing or concatenating a constant shows its symbolic
		// name, never its number. For example, String.valueOf(ErrorCode.SUCCESS) gives SUCCESS
		// rather than 0, and ErrorCode.UNEXPECTED_ERROR renders as UNEXPECTED_ERROR rather than
		// 99999.
		return this.message;
	}

}
