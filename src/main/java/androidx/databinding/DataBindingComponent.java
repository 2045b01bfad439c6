package androidx.databinding;

/**
 * The component that data binding generates in each app: one getter per binding-adapter class
 * with instance methods. This app's binding adapters are all static, so it declares none.
 */
public interface DataBindingComponent {
}
