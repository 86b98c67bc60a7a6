/*
 * Moves a scene2d actor each frame through an endlessly restarting action that the driver attaches
 * to it at construction and then steers. The driver forwards speed, direction, destination, stop
 * state and collide filter to that action. updateRelative adds amount times elapsed time to the
 * actor's position, snaps the actor onto a destination once within offset on both axes, and fires
 * hook methods around each move. TMXDriverAction chains those arrivals into a walk over a TMXPath,
 * turning each tile into a point and calling moveNext from the arrival hook until the path runs
 * out.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RelativeTemporalAction;

import elrotix.gdx.scene.model.KPoint;
import elrotix.gdx.scene.model.tmx.TMX;
import elrotix.gdx.scene.model.tmx.TMXPath;
import elrotix.gdx.scene.model.tmx.TMXWidget;

public class ActorDriver {
    /**
     * Called with the moved actor after every step and after snapping onto a destination, so
     * collision checks run right after each change of position.
     */
    public interface CollideFilter{
        void onFilter(Actor actor);
    }

    private DriverAction action;
    /**
     * 用于移动一个Actor, 传递一个Action到Actor上
     * 使用该类可以用少量的代码实现较好的移动效果
     */
    public ActorDriver(Actor actor, float speed){
        action = new DriverAction(speed);
        actor.addAction(action);
    }

    /**
     * 用于移动一个Actor, 传递一个Action到Actor上
     * 使用该类可以用少量的代码实现较好的移动效果
     */
    public ActorDriver(Actor actor, TMXWidget wiget, float speed){
        action = new TMXDriverAction(speed, wiget);
        actor.addAction(action);
    }

    public final DriverAction getDriverMoveAction(){
        return action;
    }

    public final TMXDriverAction getTMXDriverMoveAction(){
        // Only valid for a driver built with the TMXWidget constructor; otherwise this cast throws
        // ClassCastException, and so does setPath.
        return (TMXDriverAction)action;
    }

    public void moveOn(){
        action.moveOn();
    }

    public void stop(){
        action.stop();
    }

    public boolean isStop(){
        return action.isStop();
    }

    /**
     * 设置速度, 该值会影响setMoving(), setLocation()
     */
    public final ActorDriver setSpeed(float speed){
        // Speed is multiplied into the amounts when a direction is set, so a new speed applies
        // only from the next setMoving, setLocation or path step, not to a motion already under
        // way.
        action.setSpeed(speed);
        return this;
    }

    /**
     * 设置个移动方向
     */
    public final ActorDriver setMoving(float amountX, float amountY){
        // Amounts are not normalized: speed 100 with (1, 1) moves about 141 units per second
        // diagonally, while setMoving(rotation) and setLocation pass a unit vector.
        action.setMoving(amountX, amountY);
        return this;
    }

    /**
     * @param rotation: 角度
     */
    public final ActorDriver setMoving(float rotation){
        // Degrees become a unit vector: 0 moves right along (1, 0) and 90 moves up along about (0,
        // 1), so the actor travels at the set speed.
        float k = rotation * MathUtils.degreesToRadians;
        return setMoving((float)Math.cos(k), (float)Math.sin(k));
    }

    /**
     * 设置目的地, 并立即出发;
     * 可以在之前直接调用setSpeed设置速度
     */
    public ActorDriver setLocation(float x, float y){
        action.setLocation(x, y);
        return this;
    }

    /**
     * 设置目的地, 并立即出发;
     * 可以在之前直接调用setSpeed设置速度
     */
    public ActorDriver setLocation(float x, float y, int align){
        action.setLocation(x, y, align);
        return this;
    }

    public ActorDriver setCollideFilter(CollideFilter p){
        action.setCollideFilter(p);
        return this;
    }

    /**
     * 开始根据路径移动
     */
    public final void setPath(TMXPath path){
        getTMXDriverMoveAction().setPath(path);
    }


    /**
     * Runs for a duration of 1, so percentDelta works out to seconds divided by 1 and the amounts
     * are units per second. end() restarts it, so it runs as long as it stays on the actor.
     */
    public static class DriverAction extends RelativeTemporalAction{
        /**
         * Arrival tolerance: the destination counts as reached once the actor is within this
         * distance of it on both axes.
         */
        protected final static float offset = 0.8f;

        protected float amountX;
        protected float amountY;
        protected float speed;
        protected Vector2 location;
        protected CollideFilter collideFilter;
        /**
         * While true, updateRelative does nothing, but the action stays on the actor and keeps
         * restarting, so moveOn resumes the same motion.
         */
        protected boolean stop;

        public DriverAction(float speed){
            setDuration(1f);
            setSpeed(speed);
        }

        @Override
        protected final void end() {
            restart();
        }

        public void moveOn(){
            stop = false;
        }

        public void stop(){
            stop = true;
        }

        public boolean isStop(){
            return this.stop;
        }

        public final void setSpeed(float speed){
            this.speed = speed;
        }

        public final void setMoving(float amountX, float amountY){
            // A direction replaces the destination of an earlier setLocation.
            location = null;
            setAmount(this.speed * amountX, this.speed * amountY);
        }

        public void setLocation(float x, float y){
            // Direction is taken from the actor's current position, so the action must already be
            // on an actor; location is assigned after setMoving because setMoving clears it.
            double radian = Math.atan2(y - actor.getY(), x - actor.getX());
            setMoving((float)Math.cos(radian), (float)Math.sin(radian));
            location = new Vector2(x, y);
        }

        public void setLocation(float x, float y, int align){
            // Arrival in updateRelative is checked against getX()/getY(), so the aligned target
            // becomes the one for the bottom-left corner.
            setLocation(x + actor.getX() - actor.getX(align), y + actor.getY() - actor.getY(align));
        }

        @Override
        protected void updateRelative(float percentDelta) {
            if(!stop){
                // With no amount left, after arrival or before any direction is set,
                // onMovedDestination runs every frame while not stopped; TMXDriverAction uses this
                // to fetch its next path point.
                if(!(amountX == 0f && amountY == 0f)){
                    float changeX = amountX * percentDelta;
                    float changeY = amountY * percentDelta;
                    if(location != null){
                        float disX = Math.abs(location.x - actor.getX());
                        float disY = Math.abs(location.y - actor.getY());
                        // The check runs before this frame's step, so an actor that lands exactly
                        // on the target is snapped and reported on the following frame.
                        if(disX <= offset && disY <= offset){
                            actor.setPosition(location.x, location.y);
                            // Arrived: the destination and the step are dropped, so the actor
                            // rests there until a new direction or destination is set.
                            location = null;
                            setAmount(0, 0);
                            // Hooks run in this order, so a subclass sees location cleared and
                            // amounts at zero when onMovedDestination starts its next leg.
                            onMoveToLocationComplete();
                            onCollideFilter();
                            onMovedDestination();
                            return;
                        }
                        float moveToTargetX = actor.getX() + changeX;
                        float moveToTargetY = actor.getY() + changeY;
                        // Stops at the target instead of overshooting it: when one step would
                        // leave the actor farther from the target than it is now, the step becomes
                        // exactly the remaining distance, and an axis already on its target stays.
                        if(disX < Math.abs(location.x - moveToTargetX)){
                            // Example: actor x 10, target 12, changeX 5: disX is 2 but |12 - 15|
                            // is 3, so changeX becomes 2.
                            changeX = location.x - actor.getX();
                        }
                        if(disY < Math.abs(location.y - moveToTargetY)){
                            changeY = location.y - actor.getY();
                        }
                    }
                    actor.moveBy(changeX, changeY);
                    onMoved();
                    onCollideFilter();
                }
                else {
                    onMovedDestination();
                }
            }
        }

        protected final void onCollideFilter(){
            if(collideFilter != null){
                collideFilter.onFilter(actor);
            }
        }

        public void setCollideFilter(CollideFilter p){
            collideFilter = p;
        }

        /**
         * Hooks for subclasses, empty here: onMoved follows every step, onMovedDestination follows
         * arrival and every idle frame, onMoveToLocationComplete follows arrival.
         */
        protected void onMoved(){

        }

        protected void onMovedDestination() {

        }

        protected void onMoveToLocationComplete(){

        }

        /**
         * Sets the per-second step directly, without the speed factor and without clearing
         * location, which moveNext relies on.
         */
        public final void setAmount(float amountX, float amountY) {
            this.amountX = amountX;
            this.amountY = amountY;
        }

        public final float getAmountX() {
            return amountX;
        }

        public final void setAmountX(float amountX) {
            this.amountX = amountX;
        }

        public final float getAmountY() {
            return amountY;
        }

        public final void setAmountY(float amountY) {
            this.amountY = amountY;
        }
    }

    /**
     * Walks a TMXPath tile by tile. Each point becomes the location, and arrival calls moveNext.
     * With a widget, a tile is reached where that widget shows it.
     */
    public static class TMXDriverAction extends DriverAction{
        /** 要移动的路径 */
        private TMXPath path;
        /**
         * When set, each tile point is passed through translateCameraPointToPoint before becoming
         * the target.
         */
        private final TMXWidget widget;

        public TMXDriverAction(float speed) {
            this(speed, null);
        }

        public TMXDriverAction(float speed, TMXWidget widget) {
            super(speed);
            this.widget = widget;
        }

        public final void setPath(TMXPath p){
            path = p;
            // Starts the first leg at once; a null or empty path goes straight to the ending
            // branch of moveNext.
            moveNext();
        }

        protected final boolean moveNext(){
            if(path != null){
                KPoint point = path.removeFirst();
                if(point != null){
                    TMX tmx = path.getTmx();
                    // Column and row become a target at the tile's horizontal middle and its lower
                    // edge; with 32x32 tiles the point (3, 2) becomes (112, 64).
                    float x = point.x * tmx.getTileWidth() + tmx.getTileWidth()/2;
                    float y = point.y * tmx.getTileHeight();
                    if(widget != null){
                        Vector2 shown = widget.translateCameraPointToPoint(x, y);
                        x = shown.x;
                        y = shown.y;
                    }
                    // Reuses the existing vector instead of allocating one per tile.
                    if(location == null){
                        location = new Vector2(x, y);
                    } else {
                        location.set(x, y);
                    }

                    double radian = MathUtils.atan2(y - actor.getY(), x - actor.getX());
                    // Amounts are set directly because setMoving would null the location just
                    // assigned.
                    setAmount((float)(speed * Math.cos(radian)), (float)(speed * Math.sin(radian)));

                    return true;
                }
            }
            // Reached when there is no path or it yields no point: a path that was set reports
            // onMovePathComplete; with no path but a pending destination, as after setPath(null)
            // during a setLocation move, it cancels that move and reports
            // onMoveToLocationComplete.
            boolean movePath = this.path != null;
            boolean moveToLocation = this.path == null && this.location != null;
            this.location = null;
            this.path = null;
            setAmount(0, 0);
            if(movePath){
                onMovePathComplete();
            } else if(moveToLocation){
                onMoveToLocationComplete();
            }

            return false;
        }

        @Override
        protected final void onMovedDestination() {
            moveNext();
        }

        protected void onMovePathComplete(){

        }
    }
}
