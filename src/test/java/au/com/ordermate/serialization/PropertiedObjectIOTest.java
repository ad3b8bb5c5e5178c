package au.com.ordermate.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.junit.Test;

import au.com.ordermate.persistence.PersistentObjectI;
import au.com.ordermate.persistence.PropertiedObject;
import ordermate.database.hardware.physical.kts.KTSDocketState;

/** The disk format with small propertied classes of its own, set up as KTSMateIO sets it up. */
public class PropertiedObjectIOTest {

    public static class Row implements PersistentObjectI, Serializable {
        private final Long id;

        Row(Long id) {
            this.id = id;
        }

        public Long getID() {
            return id;
        }
    }

    public static class Summary implements Serializable {
        Row row;
    }

    public static class Node implements PropertiedObject, Serializable {
        public static class Props extends PropertiedObject.Props {
            public Property<String> NAME;
            public Property<Node> PARENT;
            public Property<Node> CHILDREN;
            public Property<Node> SELECTED;
            public Property<KTSDocketState> STATE;
            public Property<Row> ROW;
            public Property<Integer> COUNT;
            public Property DATA;
        }

        static final Props Properties = new Props();
        private String name;
        private Node parent;
        private List<Node> children = new ArrayList<Node>();
        private Node selected;
        private KTSDocketState state = KTSDocketState.Live;
        private Row row;
        private int count;
        private Object data;

        public Props getProperties() {
            return Properties;
        }

        public <T> T getPropertyValue(Property<T> prop) {
            return PropsHelper.getPropertyValue(this, prop);
        }

        public String getName() { return name; }
        protected void setName(String name) { this.name = name; }
        public Node getParent() { return parent; }
        protected void setParent(Node parent) { this.parent = parent; }
        public List<Node> getChildren() { return java.util.Collections.unmodifiableList(children); }
        protected void setChildren(List<Node> children) { this.children = children; }
        public Node getSelected() { return selected; }
        protected void setSelected(Node selected) { this.selected = selected; }
        protected KTSDocketState getState() { return state; }
        protected void setState(KTSDocketState state) { this.state = state; }
        public Row getRow() { return row; }
        protected void setRow(Row row) { this.row = row; }
        public int getCount() { return count; }
        protected void setCount(int count) { this.count = count; }
        public Object getData() { return data; }
        public void setData(Object data) { this.data = data; }

        Node child(String childName) {
            Node child = new Node();
            child.name = childName;
            child.parent = this;
            children.add(child);
            return child;
        }
    }

    /** Fails the first reads of its name, as a line changed by another thread would. */
    public static class Flaky extends Node {
        int failures;

        @Override
        public String getName() {
            if (failures-- > 0) {
                throw new ConcurrentModificationException();
            }
            return super.getName();
        }
    }

    private int resolved;

    private PropertiedObjectIO<Node> io() {
        PropertiedObjectIO<Node> io = new PropertiedObjectIO<Node>() {
            protected IdentifierGenerator createIdentifierGenerator() {
                return new PosDBIdentifierGenerator();
            }
        };
        io.setObjResolver(new ObjectResolver() {
            public Object resolve(Class<?> type, Object key) {
                resolved++;
                assertSame(Row.class, type);
                return ((Long) key).longValue() == 404 ? null : new Row((Long) key);
            }
        });
        io.setReferenceStrategy(new PersistentObjectReferenceStrategy(io));
        return io;
    }

    private Node roundTrip(Node node) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PropertiedObjectIO<Node> io = io();
        io.writeOut(node, out);
        return io.readIn(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    public void graphWithCyclesSharedValuesAndRowsSurvives() throws Exception {
        Node root = new Node();
        root.name = "docket";
        root.state = KTSDocketState.Hold;
        root.count = 7;
        root.row = new Row(12L);
        Node first = root.child("first");
        Node second = root.child("second");
        Node grandChild = second.child("grand");
        root.selected = grandChild;
        Summary summary = new Summary();
        summary.row = new Row(12L);
        first.data = summary;
        second.data = summary;
        grandChild.row = new Row(404L);

        Node read = roundTrip(root);

        assertEquals("docket", read.name);
        assertEquals(KTSDocketState.Hold, read.state);
        assertEquals(7, read.count);
        assertEquals(2, read.children.size());
        Node readFirst = read.children.get(0);
        Node readSecond = read.children.get(1);
        assertEquals("first", readFirst.name);
        assertSame(read, readFirst.parent);
        assertSame(readSecond, read.children.get(1).children.get(0).parent);
        assertSame(readSecond.children.get(0), read.selected);
        assertSame(readFirst.data, readSecond.data);
        // One row, written twice (as a property and inside a value), is resolved once.
        assertSame(read.row, ((Summary) readFirst.data).row);
        assertEquals(Long.valueOf(12), read.row.getID());
        // A row that is gone leaves the property as the constructor set it.
        assertNull(read.selected.row);
        assertEquals(2, resolved);
        read.children.add(new Node());
    }

    @Test
    public void changesWhileWritingAreRetriedAndFailuresReported() throws Exception {
        Flaky flaky = new Flaky();
        flaky.setName("live");
        flaky.failures = 2;
        assertEquals("live", roundTrip(flaky).getName());

        flaky.failures = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            io().writeOut(flaky, out);
            fail("a docket that never stops changing is not written");
        } catch (IOException expected) {
            assertEquals(0, out.size());
        }
        try {
            io().readIn(new ByteArrayInputStream(new byte[0]));
            fail("an empty file is no docket");
        } catch (IOException expected) {
            // reported to the caller
        }
    }
}
