// Replacement for Cloud Firestore's Query, written from its callers in this project: the documents
// of one collection, ordered by fields (documents without an ordering field are left out, ties go
// by document id).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    private static class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore db;
    final String path;
    private final List<Order> orders;

    Query(FirebaseFirestore db, String path) {
        this(db, path, new ArrayList<>());
    }

    private Query(FirebaseFirestore db, String path, List<Order> orders) {
        this.db = db;
        this.path = path;
        this.orders = orders;
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(field, direction));
        return new Query(db, path, more);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.watch(new FirebaseFirestore.Watch() {
            private List<DocumentSnapshot> last = new ArrayList<>();
            private boolean delivered;

            @Override
            public void refresh() {
                List<DocumentSnapshot> now = run();
                List<DocumentChange> changes = new ArrayList<>();
                for (DocumentSnapshot old : last) {
                    if (indexOf(now, old.id) < 0) {
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED, old, -1));
                    }
                }
                for (int i = 0; i < now.size(); i++) {
                    DocumentSnapshot doc = now.get(i);
                    int before = indexOf(last, doc.id);
                    if (before < 0) {
                        changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc, i));
                    } else if (!doc.data.equals(last.get(before).data)) {
                        changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc, i));
                    }
                }
                if (delivered && changes.isEmpty()) {
                    return;
                }
                delivered = true;
                last = now;
                QuerySnapshot snapshot = new QuerySnapshot(changes);
                db.post(() -> listener.onEvent(snapshot, null));
            }
        });
    }

    private List<DocumentSnapshot> run() {
        List<DocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.readCollection(path).entrySet()) {
            boolean hasFields = true;
            for (Order order : orders) {
                hasFields &= e.getValue().get(order.field) != null;
            }
            if (hasFields) {
                docs.add(new DocumentSnapshot(e.getKey(), e.getValue()));
            }
        }
        Comparator<DocumentSnapshot> byFields = (a, b) -> 0;
        for (Order order : orders) {
            Comparator<DocumentSnapshot> byField = (a, b) -> compare(a.data.get(order.field), b.data.get(order.field));
            byFields = byFields.thenComparing(order.direction == Direction.DESCENDING ? byField.reversed() : byField);
        }
        docs.sort(byFields.thenComparing(doc -> doc.id));
        return docs;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Two lists or two maps of the same class are not Comparable, so they reach the class-name
        // step and compare as equal here, while Firestore orders arrays element by element.
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        // Here values of different classes are ordered by class name, unlike Firestore, which
        // ranks types in a fixed order: null, booleans, numbers, timestamps, strings, bytes,
        // references, geopoints, arrays, maps.
        return a.getClass().getName().compareTo(b.getClass().getName());
    }

    private static int indexOf(List<DocumentSnapshot> docs, String id) {
        for (int i = 0; i < docs.size(); i++) {
            if (docs.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
