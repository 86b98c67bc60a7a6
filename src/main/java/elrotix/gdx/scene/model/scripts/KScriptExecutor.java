/*
 * Hands a private copy of a script's objects to the listener one by one, continuing while it
 * returns true; reset refills the copy.
 */
package elrotix.gdx.scene.model.scripts;

/**
 * 脚本化的执行器
 * 
 */
public class KScriptExecutor extends KScript {

	private KScript script;
	private KScriptListener scriptListener;

	KScriptExecutor(KScript script, KScriptListener scriptListener) {
		this.script = script;
		this.scriptListener = scriptListener;
		reset();
	}

	/**
	 * 执行第一个对象
	 * 
	 * @return 是否执行完成
	 */
	public final boolean execute() {
		boolean exec = false;
		if (objs.size() > 0) {
			Object object = objs.remove(0);
			exec = scriptListener.onScriptObject(object);
			// 处理完成则继续执行下一个对象
			if (exec) {
				return execute();
			}
		}
		// True only once every object has been consumed.
		exec = (objs.size() == 0);
		return exec;
	}

	/**
	 * 重置对象序列
	 */
	public final void reset() {
		objs.clear();
		objs.addAll(script.objs);
	}

}
