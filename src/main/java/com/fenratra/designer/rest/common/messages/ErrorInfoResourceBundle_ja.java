/*
 * Maps numeric error codes to Japanese message templates for use through java.util.ResourceBundle,
 * which picks this class for Japanese locales because of the _ja suffix on the
 * ErrorInfoResourceBundle base name. Each key is the decimal text of a code, so lookups must use a
 * string such as "2001" rather than an Integer. The leading digit groups the codes: 2xxx are
 * request, parameter, file and duplicate-name problems, 3xxx login and permission failures, 4xxx
 * missing resources, 5xxx server-side and authentication-server errors, 6000 a disallowed method,
 * and 9xxx service or gateway failures. Templates mark their arguments as %1 and %2; a bundle
 * lookup returns the raw template without filling them, and this is not java.text.MessageFormat's
 * {0} syntax. A key absent here and from the parent bundles makes getString throw
 * MissingResourceException.
 */
package com.fenratra.designer.rest.common.messages;

import java.util.ListResourceBundle;

/**
 * エラーリソースバンドル(japanese)
 */
public class ErrorInfoResourceBundle_ja extends ListResourceBundle{

	/**
	 * コンストラクタ.
	 */
	public ErrorInfoResourceBundle_ja(){
	}

	/* (非 Javadoc)
	 * @see java.util.ListResourceBundle#getContents()
	 */
	@Override
	public Object[][] getContents() {
		// Returns the shared static table itself. ListResourceBundle reads it once, on the first
		// lookup, into its own key map, so the row order has no effect on results: the 5301 to
		// 5304 rows placed after 5702 resolve the same as if they were sorted. Each row must hold
		// a String key first and its template second. Integer.toString turns 2001 into "2001",
		// which is the exact string callers must pass. If two rows ever shared a key, the row read
		// later would replace the earlier one in that map.
		return contents;
	}

	/**
	 * リソーステーブル
	 */
	static final Object[][] contents =
		{
			{ Integer.toString(2000),	"リクエスト不正 %1" },
			{ Integer.toString(2001),	"パラメーター %1 の値が正しくありません" },
			{ Integer.toString(2002),	"パラメーター %1 の値が設定されていません" },
			{ Integer.toString(2003),	"パラメーター %1 の値のデータ型が %2 ではありません" },
			{ Integer.toString(2004),	"パラメーター %1 の値が %2 文字以上必要です" },
			{ Integer.toString(2101),	"キー %1 の値が正しくありません" },
			{ Integer.toString(2102),	"キー %1 の値が設定されていません" },
			{ Integer.toString(2103),	"キー %1 の値のデータ型が %2 ではありません" },
			{ Integer.toString(2104),	"マップ %1 の内容のデータ型が全部 %2 ではありません" },
			{ Integer.toString(2105),	"キー %1 の値のデータ型が正しくありません" },
			{ Integer.toString(2106),	"配列 %1 の内容が全部同じデータ型ではありません" },
			{ Integer.toString(2107),	"キー %1 の値が %2 文字以上必要です" },
			{ Integer.toString(2108),	"キー %1 が正しくありません" },
			{ Integer.toString(2201),	"同じ名前のファイルは既に存在しています" },
			{ Integer.toString(2202),	"リクエストからファイル名を取得できません" },
			{ Integer.toString(2203),	"リクエストからファイルデータを取得できません" },
			{ Integer.toString(2204),	"アップロードされた証明書情報の解析でエラーが発生しました" },
			{ Integer.toString(2205),	"アップロードされたバックアップファイルの名前が間違っています" },
			{ Integer.toString(2251),	"読み取りパスワードによる復号化でエラーが発生しました : %1" },
 
			{ Integer.toString(2301),	"リクエストデータの解析でエラーが発生しました" },
			{ Integer.toString(2302),	"リクエストデータの読み込みでエラーが発生しました" },
			{ Integer.toString(2303),	"Content-Typeが間違っています : %1" },
			{ Integer.toString(2304),	"リクエストURLの解析でエラーが発生しました" },
			{ Integer.toString(2305),	"時刻 %1 の解析でエラーが発生しました" },
			{ Integer.toString(2306),	"日付 %1 の解析でエラーが発生しました" },
			{ Integer.toString(2307),	"日付時刻 %1 の解析でエラーが発生しました" },

			{ Integer.toString(2401),	"ユーザー名またはパスワードが間違っています" },

			{ Integer.toString(2501),	"同じタイプと名前のトリガーが既に存在しています" },
			{ Integer.toString(2502),	"トリガーが重複しています" },
			{ Integer.toString(2503),	"パラメーター %1 の値の変換に失敗しました : %2 " },
	
			{ Integer.toString(2601),	"認証コードが無効か、有効期限が切れています。再度認証をやり直してください。" },
			
			{ Integer.toString(2701),	"テンプレート名 %1 は既に存在しています" },

			{ Integer.toString(2901),	"指定したコネクションの初期化でエラーが発生しました" },
			{ Integer.toString(2902),	"同じ名前のコネクションが既に存在しています" },
			{ Integer.toString(2903),	"コネクション名が不正です : %1" },

			{ Integer.toString(3000),	"禁止されています" },
			{ Integer.toString(3001),	"ログインしていません" },
			{ Integer.toString(3002),	"ログインに失敗しました" },
				
			{ Integer.toString(3101),	"権限 %1 が必要です" },
			{ Integer.toString(3102),	"システムコネクションへのアクセスが拒否されました" },
			{ Integer.toString(3103),	"この機能はご利用中のエディションでは使用できません : %1" },

			{ Integer.toString(4000),	"未検出" },
			{ Integer.toString(4001),	"URL %1 が存在しません" },
			{ Integer.toString(4002),	"パラメーター %1 で指定したユーザーが存在しません" },
			{ Integer.toString(4003),	"パラメーター %1 で指定したセッションが存在しません" },
			{ Integer.toString(4004),	"指定したコネクションが存在しません" },
			{ Integer.toString(4005),	"ログ %1 が存在しません" },
			{ Integer.toString(4006),	"パラメーター %1 で指定したファイルが存在しません" },
			{ Integer.toString(4007),	"パラメーター %1 で指定した属性が存在しません" },
			{ Integer.toString(4008),	"パラメーター %1 で指定したコンテキストの情報が存在しません" },
			{ Integer.toString(4009),	"指定したログファイルが存在しません" },
			{ Integer.toString(4010),	"%1 以内のページ数で指定してください。" },
			{ Integer.toString(4011),	"指定したコネクションのフォーム設計情報が存在しません" },
			{ Integer.toString(4012),	"指定したプロジェクト %1 が存在しません" },
			{ Integer.toString(4013),	"指定した %1 のトリガー %2 が存在しません" },
			{ Integer.toString(4014),	"指定したカレンダー %1 が存在しません" },
			{ Integer.toString(4015),	"指定したコンポーネント %1 が存在しません" },
			{ Integer.toString(4016),	"リクエストは実行中ではありません : %1" },
			{ Integer.toString(4017),	"リクエストはブレイク可能ではありません : %1" },
			{ Integer.toString(4018),	"指定したテンプレート %1 が存在しません" },
			{ Integer.toString(4019),	"指定したシート %1 が存在しません" },

			{ Integer.toString(5000),	"サーバーエラー。 %1" },
			{ Integer.toString(5001),	"ファイル %1 の読み込みでエラーが発生しました" },
			{ Integer.toString(5002),	"ファイル %1 の書き込みでエラーが発生しました" },
			{ Integer.toString(5003),	"ファイル %1 の解析でエラーが発生しました" },
			{ Integer.toString(5004),	"ファイル %1 を削除した時にエラーが発生しました" },
			{ Integer.toString(5101),	"内部の通信に失敗しました" },
			{ Integer.toString(5102),	"サーバー内部にエラーが発生しました  %1" },
			{ Integer.toString(5103),	"サービス %1 を起動してください" },
			{ Integer.toString(5201),	"フローの実行に失敗しました。 %1" },
			{ Integer.toString(5501),	"ログの検索でエラーが発生しました" },
			{ Integer.toString(5601),	"JARファイルの読み込み中にエラーが発生しました" },
			{ Integer.toString(5602),	"コネクションの作成に失敗しました" },
			{ Integer.toString(5603),	"トリガーの作成に失敗しました" },
			{ Integer.toString(5701),	"Excelファイルの生成でエラーが発生しました : %1" },
			{ Integer.toString(5702),	"Excelファイルの読み取りでエラーが発生しました : %1" },
			{ Integer.toString(5301),	"認証サーバーへのリクエスト内容に問題があります。管理者にお問い合わせください。" },
			{ Integer.toString(5302),	"サーバーの認証設定に問題があります。管理者にお問い合わせください。" },
			{ Integer.toString(5303),	"認証中に予期しないエラーが発生しました。管理者にお問い合わせください。" },
			{ Integer.toString(5304),	"サーバーで認証の準備中にエラーが発生しました。管理者にお問い合わせください。" },

			{ Integer.toString(6000),	"許可されていないメソッド。 %1" },

			{ Integer.toString(9001),	"サービスを利用できません。"},
			{ Integer.toString(9002),	"ゲートウェイのタイムアウトが発生しました。"},
			{ Integer.toString(9003),	"ゲートウェイでエラーが発生しました。"},
			{ Integer.toString(9004),	"認証サーバーへの接続に失敗しました。しばらくしてから再度お試しください。"},

		};
}
