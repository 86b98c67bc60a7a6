/*
 * Keeps one static Box2D world and moves scene2d actors with bodies in it. init disposes any
 * earlier world and sets the pixel-per-metre scale that every conversion uses. The create methods
 * then build box bodies and joints from actor bounds given in pixels. A binding ties an actor to a
 * body and a BodyListener. Each act call steps the world, lets every listener copy its body's pose
 * onto its actor, and releases the packets whose listener reports that it is done. Most methods
 * use the static world, so init must run before them.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import elrotix.gdx.scene.model.KConfig;

public class Box2dUtil {

    /**
     * Used as both the velocity and the position iteration count of each world step.
     */
    private static int iterations = 1;
    /**
     * Stays 50 only until init; the three-size init overload sets it to 20, so 100 px is 2 m
     * before init(g) and 5 m after it.
     */
    private static float pixelScale = 50.0F;// 像素缩放,与box2d世界单位相比
    // 缓存默认世界
    private static World world;
    /**
     * Screen size in pixels, which getWidth and getHeight turn into metres.
     */
    private static float pixWidth;
    private static float pixHeight;

    /**
     * Holds one packet per actor, and act walks it on every step; binding the same actor again
     * replaces its entry.
     */
    private static Hashtable<Actor, Packet> bindings = new Hashtable<Actor, Packet>();

    /**
     * Uses the configured screen size and a scale of 20 pixels per metre.
     */
    public final static World init(float g) {
        return init(g, KConfig.width, KConfig.height);
    }

    public final static World init(float g, float pixWidth, float pixHeight) {
        return init(g, pixWidth, pixHeight, 20.0F);
    }

    public final static World init(float g, float pixWidth, float pixHeight, float pixelScale) {
        // Disposing the old world frees every body and joint in it, so bodies held from before
        // init must not be used afterwards; the bindings to them are dropped with it.
        if (world != null) {
            world.dispose();// 重置
            bindings.clear();
        }
        // Gravity points down the y axis, so g = 9.8 gives (0, -9.8); true lets resting bodies
        // sleep.
        World world = new World(new Vector2(0, -g), true);// 单位为 :
        // 米,米每秒的二次方
        Box2dUtil.world = world;
        Box2dUtil.pixWidth = pixWidth;
        Box2dUtil.pixHeight = pixHeight;
        Box2dUtil.pixelScale = pixelScale;
        return world;
    }

    /**
     * The action returns false, so it is never removed and steps the default world each time the
     * actor acts; binding two actors this way steps the world twice per frame.
     */
    public final static void binding(Actor actor) {
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                Box2dUtil.act(delta);
                return false;
            }
        });
    }

    public final static void act(float delta) {
        act(world, delta);
    }

    /**
     * Steps the given world, then updates the default world's bindings whatever world was passed;
     * a null world skips only the step.
     */
    public final static void act(World world, float delta) {
        if (world != null) {
            world.step(delta, iterations, iterations);
        }

        if (bindings.size() > 0) {
            // Finished packets are gathered first and removed in a second loop, so the map is not
            // changed while it is enumerated; packetCache is shared, so calling act from
            // onComplete would clear the list being iterated.
            packetCache.clear();
            for (Enumeration<Packet> bodies = bindings.elements(); bodies.hasMoreElements(); ) {
                Packet pack = bodies.nextElement();
                // A packet without a listener has nothing to sync, so it is released on the first
                // step after it is bound.
                if (pack.listener == null) {
                    packetCache.add(pack);
                } else if (pack.listener.act(pack.actor, pack.body, delta)) {
                    packetCache.add(pack);
                }
            }
            for (Packet pack : packetCache) {
                bindings.remove(pack.actor);
                // onComplete runs after the packet leaves the map but before release, so the body
                // still exists inside it.
                if (pack.listener != null) {
                    pack.listener.onComplete(pack.actor, pack.body);
                }
                pack.release();
            }
        }
    }

    /**
     * 默认1
     */
    public final static void setIterations(int iterations) {
        Box2dUtil.iterations = iterations;
    }

    /**
     * Needs init first, as world is null until then.
     */
    public final static void setContactListener(ContactListener listener) {
        world.setContactListener(listener);
    }

    public final static void remove(Body body) {
        // Box2D also destroys every joint attached to the body.
        world.destroyBody(body);
    }

    public final static int bodySize() {
        return world.getBodyCount();
    }

    public final static int jointSize() {
        return world.getJointCount();
    }

    public final static void remove(Fixture fixture) {
        // Destroys the fixture's whole body, with all its other fixtures, not only this fixture.
        world.destroyBody(fixture.getBody());
    }

    /**
     * Returns a vector of length forceValue that points from (sx, sy) toward (tx, ty): source (0,
     * 0), target (3, 4) and forceValue 10 give about (6, 8). Equal points give atan2(0, 0) = 0, so
     * the result is (forceValue, 0).
     */
    public final static Vector2 createForce(float sx, float sy, float tx, float ty, int forceValue) {
        Vector2 force = new Vector2();
        // Points from the source to the target, in any quadrant.
        double angle = Math.atan2(ty - sy, tx - sx);
        force.x = (float) (Math.cos(angle) * forceValue);
        force.y = (float) (Math.sin(angle) * forceValue);

        return force;
    }

    public final static Vector2 randomForce() {
        Vector2 force = new Vector2();
        // random(100) yields an integer from 0 to 100 inclusive, so the direction is one of 100
        // steps of 3.6 degrees, with 0 and 100 giving the same one; k = 25 gives π/2 and about (0,
        // 55).
        float angle = (float) (MathUtils.random(100) * 2 * Math.PI / 100);
        force.x = (float) (Math.cos(angle) * 55);
        force.y = (float) (Math.sin(angle) * 55);
        return force;
    }

    public final static Vector2 randomForce(float start, float end, int forceValue) {
        Vector2 force = new Vector2();
        // start and end are degrees: a draw of 90 becomes 0.25 × 2π = π/2 radians, giving about
        // (0, forceValue).
        float angle = (MathUtils.random(start, end) / 360) * MathUtils.PI2;
        force.x = (float) (Math.cos(angle) * forceValue);
        force.y = (float) (Math.sin(angle) * forceValue);
        return force;
    }

    // ================ get info

    private static Array<Body> bodiesCache = new Array<Body>();

    /**
     * Returns the same shared Array on each call, refilled from the default world, so a caller
     * must copy it to keep it past the next call.
     */
    public final static Array<Body> getBodies() {
        bodiesCache.clear();
        world.getBodies(bodiesCache);
        return bodiesCache;
    }

    /**
     * Null when the actor has no binding.
     */
    public final static Body getBody(Actor actor) {
        Packet packet = bindings.get(actor);
        return packet != null ? packet.body : null;
    }

    // ==================== create abstract

    /**
     * 使用actor的当前位置信息创建
     */
    public final static Body createBody(Actor actor) {
        // Dynamic sensor body with friction and restitution 1, so it reports contacts but gets no
        // collision response.
        return createBody(actor, false, true);
    }

    /**
     * 使用actor的当前位置信息创建
     */
    public final static Body createBody(Actor actor, boolean isStatic) {
        // The final false lands in the world overload's isSensor parameter, so this body collides
        // normally.
        Body body = Box2dUtil.createRectangle(actor.getX(), actor.getY(),
                actor.getWidth(), actor.getHeight(), 1, 1, isStatic, false);
        // The actor as user data lets contact handlers get from a body back to its actor.
        body.setUserData(actor);
        return body;
    }

    /**
     * 使用actor的当前位置信息创建
     */
    public final static Body createBody(Actor actor, FixtureDef fixture, boolean isStatic) {
        // The FixtureDef gets the box shape and is used as given; null gets a default one with
        // density 1.
        Body body = Box2dUtil.createRectangle(world, actor.getX(), actor.getY(),
                actor.getWidth(), actor.getHeight(), fixture, isStatic);
        body.setUserData(actor);
        return body;
    }

    /**
     * 使用actor的当前位置信息创建
     */
    public final static Body createBody(Actor actor, boolean isStatic, boolean isSensor) {
        Body body = Box2dUtil.createRectangle(actor.getX(), actor.getY(),
                actor.getWidth(), actor.getHeight(), 1, 1, isStatic, isSensor);
        body.setUserData(actor);
        return body;
    }

    // ==================== 创建关联

    public final static Joint createDistanceJoint(Body body, Body body2) {
        // Zero length holds the two body centres together, since DistanceJointDef's anchors
        // default to each body's origin.
        return createDistanceJoint(body, body2, 0);
    }

    public final static Joint createDistanceJoint(Body body, Body body2,
                                                  float pixLength) {
        DistanceJointDef jointDef = new DistanceJointDef();
        jointDef.bodyA = body;
        jointDef.bodyB = body2;
        jointDef.length = Box2dUtil.pix2metre(pixLength);// 绳长
        // The length is converted with the current scale, so 100 px at scale 20 makes a 5 m joint.
        return world.createJoint(jointDef);
    }

    /**
     * 绳子关联,限制为点到点的距离
     */
    public final static void createRopeJoint(Body body, Body body2,
                                             float pixLength) {
        RopeJointDef ropeJointDef = new RopeJointDef();
        ropeJointDef.bodyA = body;
        ropeJointDef.bodyB = body2;
        // maxLength only bounds the distance from above; the bodies can still come closer.
        ropeJointDef.maxLength = Box2dUtil.pix2metre(pixLength);
        // Centre to centre, as the distance joint (the definition's anchors are 1 m off each body).
        ropeJointDef.localAnchorA.set(0, 0);
        ropeJointDef.localAnchorB.set(0, 0);
        world.createJoint(ropeJointDef);
    }

    /**
     * body2 相对于基础物件 body 旋转
     */
    public final static void createRevoluteJoint(Body body, Body body2,
                                                 float pixLength) {
        // With the default anchors at each body's origin, body2's origin is pinned to body's
        // origin, and enableLimit false lets it turn without limit.
        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        revoluteJointDef.bodyA = body;// body 基础物件
        revoluteJointDef.bodyB = body2;// body2相对于基础物件body旋转
        revoluteJointDef.enableLimit = false;
        world.createJoint(revoluteJointDef);
    }

    /**
     * Builds the same joint as createDistanceJoint but does not return it.
     */
    public final static void createLineJoint(Body body, Body body2,
                                             float pixLength) {
        DistanceJointDef jointDef = new DistanceJointDef();
        jointDef.bodyA = body;
        jointDef.bodyB = body2;
        jointDef.length = Box2dUtil.pix2metre(pixLength);
        world.createJoint(jointDef);
    }

    // ==============area

    public final static float getWidth() {
        // Screen width in metres, e.g. 800 px at scale 20 is 40 m.
        return pix2metre(pixWidth);
    }

    public final static float getHeight() {
        return pix2metre(pixHeight);
    }

    // ========== convert

    public final static float pix2metre(float i) {
        return i / pixelScale;
    }

    /**
     * Fills the rectangle with the actor's corner and size in metres, not with the centre that
     * body positions use.
     */
    public final static void pix2metre(Actor actor, Rectangle rectangle) {
        rectangle.set(pix2metre(actor.getX()), pix2metre(actor.getY()),
                pix2metre(actor.getWidth()), pix2metre(actor.getHeight()));
    }

    public final static float metre2pix(float i) {
        return pixelScale * i;
    }

    /**
     * 创建长方体
     */
    public final static Body createRectangle(float x, float y, float width,
                                             float height, float friction, float restitution, boolean isStatic,
                                             boolean isCenter) {
        // The last argument is passed on as isSensor.
        return createRectangle(world, x, y, width, height, friction,
                restitution, isStatic, isCenter);
    }

    /**
     * 创建长方体
     */
    public final static Body createRectangle(World world, float px, float py,
                                             float pw, float ph, float friction, float restitution,
                                             boolean isStatic, boolean isSensor) {
        FixtureDef def = new FixtureDef();
        // Density 1 makes the mass equal the box area in square metres: 40 × 20 px at scale 20 is
        // 2 × 1 m, so a mass of 2.
        def.density = 1f;
        def.friction = friction;// 摩擦
        def.restitution = restitution;// 弹性
        def.isSensor = isSensor;
        return createRectangle(world, px, py, pw, ph, def, isStatic);
    }

    /**
     * 创建长方体
     */
    public final static Body createRectangle(World world, float px, float py,
                                             float pw, float ph, FixtureDef def, boolean isStatic) {
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents in metres, so a 40 × 20 px actor at scale 20 gives 1 × 0.5.
        float cx = Box2dUtil.pix2metre(pw) / 2, cy = Box2dUtil.pix2metre(ph) / 2;
        shape.setAsBox(cx, cy);
        if (def == null) {
            def = new FixtureDef();
            def.density = 1f;
        }
        // This changes the caller's FixtureDef, so a shared one ends up holding this shape.
        def.shape = shape;

        // 创建
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = isStatic ? BodyDef.BodyType.StaticBody : BodyDef.BodyType.DynamicBody;
        // Actor coordinates give a bottom-left corner, but Box2D places bodies by their centre:
        // (100, 50) with size 40 × 20 px at scale 20 becomes (6, 3) m.
        bodyDef.position.set(Box2dUtil.pix2metre(px + pw / 2),
                Box2dUtil.pix2metre(py + ph / 2));
        Body body = world.createBody(bodyDef);
        body.createFixture(def);
        return body;
    }

    /**
     * 创建位图包裹.会自动创建fixture
     */
    private final static Packet bindingPacket(Actor actor, BodyListener bodyListener) {
        // The null cast picks the FixtureDef overload, which gives the body a default fixture.
        return bindingPacket(actor, (FixtureDef) null, bodyListener);
    }

    /**
     * 创建位图包裹.会自动创建fixture
     */
    private final static Packet bindingPacket(Actor actor, FixtureDef fixture, BodyListener bodyListener) {
        // 创建
        Packet pack = new Packet();
        pack.actor = actor;
        // The body is always dynamic, so the world can move it and the listener can copy its pose
        // to the actor.
        pack.body = createBody(actor, fixture, false);
        pack.listener = bodyListener;
        bindings.put(actor, pack);
        return pack;
    }

    /**
     * 创建位图包裹.
     */
    private final static Packet bindingPacket(Actor actor, Body body, BodyListener bodyListener) {
        // 创建
        Packet pack = new Packet();
        pack.actor = actor;
        // The caller's body is used as it is, and release will still destroy it.
        pack.body = body;
        pack.listener = bodyListener;
        bindings.put(actor, pack);
        return pack;
    }

    /**
     * 创建位图包裹.会自动创建fixture
     *
     * @return 创建的body
     */
    public final static Body binding(Actor actor, BodyListener bodyListener) {
        Packet pack = bindingPacket(actor, bodyListener);
        return pack.body;
    }

    /**
     * 创建位图包裹.会自动创建fixture
     *
     * @return 创建的body
     */
    public final static Body binding(Actor actor, FixtureDef fixture, BodyListener bodyListener) {
        Packet pack = bindingPacket(actor, fixture, bodyListener);
        return pack.body;
    }

    /**
     * 创建位图包裹.
     */
    public final static Body binding(Actor actor, Body body, BodyListener bodyListener) {
        Packet pack = bindingPacket(actor, body, bodyListener);
        return pack.body;
    }

    /**
     * 创建位图包裹，并且添加一个目标用于跟踪运动
     *
     * @param actor        演员
     * @param target       可以被2个不同fixture跟踪
     * @return 与target关联的body 可以对这个body添加一个fixture来做碰撞接触
     */
    public final static Body binding(Actor actor, Actor target, BodyListener bodyListener) {
        // The moving body is dynamic; it is joined by a zero-length distance joint to either the
        // follow target's body or to a new static body at the target.
        Packet pack = bindingPacket(actor, bodyListener);
        if (bodyListener instanceof BodyListener.FollowListener) {
            BodyListener.FollowListener listener = (BodyListener.FollowListener) bodyListener;
            // The FollowListener's own target body is reused, so release destroys it along with
            // the moving body.
            pack.body2 = listener.getTargetBody();
        } else {
            // A static body at the target's bounds acts as a fixed anchor; release destroys it
            // too.
            pack.body2 = createBody(target, true);
        }

        // The joint is not stored in the packet; Box2D removes it when release destroys the
        // bodies.
        createDistanceJoint(pack.body, pack.body2);
        // Returns the body on the target's side, not the actor's.
        return pack.body2;
    }

    public final static void unbinding(Actor actor) {
        // Destroys the bodies without calling onComplete; an actor with no binding is ignored.
        Packet packet = bindings.remove(actor);
        if (packet != null) {
            packet.release();
        }
    }

    public final static void cleanBinding(Actor actor) {
        // Releases every bound packet and empties the map, with no onComplete calls.
        for (Enumeration<Packet> bodies = bindings.elements(); bodies.hasMoreElements(); ) {
            Packet pack = bodies.nextElement();
            pack.release();
        }
        bindings.clear();
    }

    public final static float getScale() {
        return pixelScale;
    }

    public final static World getWorld() {
        return world;
    }

    /**
     * bindings包裹
     */
    private final static class Packet {
        /**
         * The bound actor, which is also its key in bindings.
         */
        private Actor actor;
        /**
         * The body whose pose is copied onto the actor.
         */
        private Body body;
        /**
         * The body on the target's side of a follow binding, destroyed with the packet.
         */
        private Body body2;
        private Joint joint;
        private BodyListener listener;
        private Body target;

        /**
         * Destroys what the packet holds in the current default world, then clears the references.
         */
        public final void release() {
            world.destroyBody(body);
            if (body2 != null) {
                world.destroyBody(body2);
            }
            if (target != null) {
                world.destroyBody(target);
            }
            if (joint != null) {
                world.destroyJoint(joint);
            }

            actor = null;
            body = null;
            listener = null;
            target = null;
            joint = null;
        }
    }

    /**
     * Decides on each step, after the world has moved, whether a binding is done.
     */
    public static abstract class BodyListener {

        /**
         * 缓存当前刷新的坐标位置，x,y
         */
        protected float[] points = new float[2];

        /**
         * Called once per step after the world moves; returning true ends the binding, which then
         * gets onComplete and release.
         */
        protected abstract boolean act(Actor actor, Body body, float delta);

        /**
         * Runs once, while the body still exists, just before its bodies are destroyed.
         */
        protected abstract void onComplete(Actor actor, Body body);

        /**
         * Puts the actor's centre on the body's centre: a body at (6, 3) m at scale 20 is at (120,
         * 60) px, so a 40 × 20 actor goes to (100, 50). points keeps the centre, not the corner.
         */
        protected void updatePosiyion(Actor actor, Body body) {
            Vector2 center = body.getPosition();
            float cx = Box2dUtil.metre2pix(center.x);
            float cy = Box2dUtil.metre2pix(center.y);
            actor.setPosition(cx - actor.getWidth() / 2,
                    cy - actor.getHeight() / 2);
            // Box2D angles are radians, the actor's rotation is in degrees.
            actor.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
            points[0] = cx;
            points[1] = cy;
        }

        /**
         * 飞行器，碰撞检测
         */
        public static abstract class CollisionListener extends BodyListener {
            /**
             * The actor whose bounds end the binding once they meet the moving actor's bounds.
             */
            private Actor collisionActor;

            /**
             * @param collisionActor 碰撞检测actor
             */
            public CollisionListener(Actor collisionActor) {
                this.collisionActor = collisionActor;
            }

            /**
             * Reused on every step instead of being created per call.
             */
            private Rectangle actorBounds = new Rectangle();
            private Rectangle collisionBounds = new Rectangle();

            @Override
            public boolean act(Actor actor, Body body, float delta) {
                this.updatePosiyion(actor, body);
                // Both rectangles come from getX and getY with no coordinate conversion, so each
                // is in its own parent's coordinates.
                actorBounds.set(actor.getX(), actor.getY(), actor.getWidth(),
                        actor.getHeight());
                collisionBounds.set(collisionActor.getX(), collisionActor.getY(),
                        collisionActor.getWidth(), collisionActor.getHeight());
                // overlaps is strict, so rectangles that only touch at an edge do not end the
                // binding.
                return actorBounds.overlaps(collisionBounds);
            }
        }

        /**
         * 跟随演员移动
         */
        public static abstract class FollowListener extends BodyListener {
            private Actor target;
            private Body targetBody;

            /**
             * @param target 需要跟随的目标
             */
            public FollowListener(Actor target) {
                this.target = target;
                // Made through createBody(target), so it is a dynamic sensor in the default world,
                // and init must run before this listener is built.
                targetBody = Box2dUtil.createBody(target);// 创建一个恒定的跟踪对象
            }

            @Override
            public boolean act(Actor actor, Body body, float delta) {
                BodyDef.BodyType type = targetBody.getType();
                // A static target body stays put; any other type is moved by hand to the target
                // actor's centre on each step, and the zero-length joint pulls the moving body
                // after it on the next step.
                if (type.compareTo(BodyDef.BodyType.StaticBody) != 0) {
                    float cx = Box2dUtil.pix2metre(target.getX()
                            + target.getWidth() / 2);
                    float cy = Box2dUtil.pix2metre(target.getY()
                            + target.getHeight() / 2);
                    // Actor rotation in degrees becomes radians for Box2D.
                    targetBody.setTransform(cx, cy, target.getRotation() * MathUtils.degreesToRadians);
                }
                this.updatePosiyion(actor, body);
                // Never finishes on its own; only unbinding or cleanBinding ends it.
                return false;
            }

            public final Actor getTarget() {
                return target;
            }

            public final Body getTargetBody() {
                return targetBody;
            }
        }

        /**
         * 下落位移
         */
        public static abstract class DropDownListener extends BodyListener {
            private float y;

            public DropDownListener(float y) {
                this.y = y;
            }

            @Override
            public boolean act(Actor actor, Body body, float delta) {
                this.updatePosiyion(actor, body);
                // Done once the actor's top edge is at or below y: with y = 0 and height 20, that
                // is when getY() reaches -20.
                return (actor.getY() + actor.getHeight()) <= y;
            }

        }

        /**
         * 移动到指定位置
         */
        public static abstract class MoveToListener extends BodyListener {
            /**
             * The target centre in pixels, matched against points, which hold the body's centre
             * and not the actor's corner.
             */
            private float x, y;

            public MoveToListener(float x, float y) {
                this.x = x;
                this.y = y;
            }

            @Override
            public boolean act(Actor actor, Body body, float delta) {
                this.updatePosiyion(actor, body);
                // Arrived within a pixel of the point.
                return Math.abs(points[1] - y) <= 1 && Math.abs(points[0] - x) <= 1;
            }
        }
    }

    /**
     * Scratch list of the packets finished in one act call, cleared at the start of each call.
     */
    private static final List<Packet> packetCache = new ArrayList<Packet>(50);
}
