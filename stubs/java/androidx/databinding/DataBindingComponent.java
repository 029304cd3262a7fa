// Stand-in for the unserved androidx.databinding runtime: the binding component (no adapters are used).
package androidx.databinding;

public interface DataBindingComponent {
}
