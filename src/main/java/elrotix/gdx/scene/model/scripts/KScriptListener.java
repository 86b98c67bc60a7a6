package elrotix.gdx.scene.model.scripts;

/**
 * 接口
 * 
 */
public interface KScriptListener {

	/**
	 * 处理一个Object
	 * 
	 * @param object
	 * @return true表示继续执行下一个对象
	 */
	boolean onScriptObject(Object object);

}
