package elrotix.gdx.scene.model;

import com.elrotix.util.fields.FieldAnnotation;

/**
 * 配置对象
 *
 */
@FieldAnnotation(check = true, nameTo = "程序参数")
public class KConfig extends KScreen {

	/**
	 * 加密图片的 key
	 */
	@FieldAnnotation( nameTo = "加密图片使用的 key")
	protected static String decryptCode;

	/**
	 * 数据是否打包为 数据库格式
	 */
	@FieldAnnotation(nameTo = "数据是否打包为 数据库格式")
	protected static boolean isSqlite3Data;

	/**
	 * 获取 加密图片使用的 key
	 * 
	 * @return 图片加密 key
	 */
	public static final String getDecryptCode() {
		return decryptCode;
	}

	/**
	 * Callers that read the key during startup only see a value set before initConfig runs.
	 */
	public static final void setDecryptCode(String decrypt) {
		decryptCode = decrypt;
	}

	/**
	 * 数据是否打包为  数据库格式
	 * 
	 * @return 是否打包为 数据库格式
	 */
	public static final boolean isSqlite3Data() {
		return isSqlite3Data;
	}

	/**
	 * Static, so the value is shared by every screen of the process.
	 */
	public static final void setSqlite3Data(boolean data) {
		isSqlite3Data = data;
	}

}
