package shop;

import core.application.GeneratedApplicationStarter;
import de.raldatia.wtf.context.core.ApplicationContainer;
import de.raldatia.wtf.context.core.Context;
import de.raldatia.wtf.context.core.LoginService;
import de.raldatia.wtf.context.core.ObjectFactoryProvider;
import de.raldatia.wtf.context.core.PersistenceContext;
import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.context.model.Int;
import de.raldatia.wtf.context.model.Str;
import de.raldatia.wtf.persistence.facade.ObjectFacade;
import de.raldatia.wtf.persistence.facade.OracleAuthorizationFacadeImplementation;
import de.raldatia.wtf.persistence.facade.OracleDatabaseManager;
import de.raldatia.wtf.persistence.meta.User;
import de.raldatia.wtf.persistence.meta.UserObject;
import generated.model.shop.people.Customer_InnerPackage.Customer$Impl;
import generated.model.shop.people.Employee_InnerPackage.Employee$Impl;
import generated.model.shop.people.Person_InnerPackage.Person$Impl;
import generated.model.shop.people.Trainee_InnerPackage.Trainee$Impl;
import generated.model.shop.sales.Article;
import generated.model.shop.sales.Book;
import generated.model.shop.sales.Checkout;
import generated.model.shop.sales.Order;

/**
 * The example's main. The first run stores a customer, two articles, an order and a trainee (a
 * Customer and an Employee) in the transaction of the Checkout service and commits; a later run
 * finds them again by attribute value and by type and prints them, the trainee through its loaded
 * Person and Employee parts (its age, never set, reads as null). Each run then logs the mandant's
 * root in, creates a user once, grants it a role and shows that a wrong password is refused.
 *
 * The generated classes have no accessors, so this is a privileged aspect: it sets and reads the
 * model's private fields itself, and the runtime library's aspects store and load each access.
 */
public privileged aspect Main {

	private static final String MANDANT = "shop";
	private static final String ROOT_PASSWORD = "secret";

	public static void main(final String[] args) throws Exception {
		final GeneratedApplicationStarter starter = new GeneratedApplicationStarter();
		starter.startStandalone();
		try {
			// A service is itself stored, so creating one needs a context: an ad-hoc transaction.
			final ObjectFacade objects = ApplicationContainer.getInstance().getDatabaseManager().getObjectFacade();
			TransactionManager.setContext(new PersistenceContext(objects, objects.provideAdhocTransaction()));
			final Checkout checkout = new Checkout();
			checkout.publish();
			final Context context = TransactionManager.getContext();
			if (context.getObjectsByType(Order.class.getName()).isEmpty()) {
				store(context);
				checkout.commit();
				System.out.println("Stored an order; run again to read it.");
			} else {
				show(context);
			}
			accounts();
		} finally {
			starter.stop();
		}
	}

	private static void store(final Context context) {
		final Customer$Impl ann = new Customer$Impl(new Str("Ann"), new Int(7));
		ann.number = new Int(7);
		// Book, Article and Order get no Java constructor of their model constructors: each is made
		// with its load constructor over a new object of its type.
		final Book book = new Book(context.create(Book.class.getName()));
		book.title = new Str("Dune");
		book.price = new Int(12);
		book.author = new Str("Herbert");
		book.tags.insert(new Str("classic"));
		final Article pen = new Article(context.create(Article.class.getName()));
		pen.title = new Str("Pen");
		pen.price = new Int(2);
		final Order order = new Order(context.create(Order.class.getName()));
		order.buyer = ann;
		order.quantities.put(book, new Int(1));
		order.quantities.put(pen, new Int(3));
		final Trainee$Impl tom = new Trainee$Impl(new Str("Tom"));
		part(tom, Person$Impl.class).name = new Str("Tom");
		part(tom, Employee$Impl.class).salary = new Int(900);
	}

	/** A trainee keeps an object of each of its supertypes in $generatedObjects, under the name of its implementation. */
	private static <T> T part(final Trainee$Impl trainee, final Class<T> supertype) {
		return supertype.cast(trainee.$generatedObjects.get(new Str(supertype.getName())));
	}

	private static void show(final Context context) {
		final String title = Article.class.getName() + ".title";
		for (final UserObject found : context.find(title, "Dune")) {
			final Book book = (Book) ObjectFactoryProvider.instance().createObject(found);
			System.out.println("Found by title: " + book.title + " by " + book.author + ", price " + book.price + ", tags " + book.tags);
		}
		for (final UserObject found : context.getObjectsByType(Order.class.getName())) {
			final Order order = (Order) ObjectFactoryProvider.instance().createObject(found);
			System.out.println("Found by type: an order of customer " + ((Customer$Impl) order.buyer).number + ":");
			for (final String each : new String[] {"Dune", "Pen"}) {
				for (final UserObject article : context.find(title, each)) {
					final Article a = (Article) ObjectFactoryProvider.instance().createObject(article);
					System.out.println("  " + order.quantities.get(a) + " x " + a.title + " at " + a.price);
				}
			}
		}
		for (final UserObject found : context.getObjectsByType(Trainee$Impl.class.getName())) {
			final Trainee$Impl trainee = (Trainee$Impl) ObjectFactoryProvider.instance().createObject(found);
			System.out.println("Found by type: trainee " + part(trainee, Person$Impl.class).name + " with salary " + part(trainee, Employee$Impl.class).salary
					+ ", age " + part(trainee, Person$Impl.class).age);
		}
	}

	private static void accounts() throws Exception {
		LoginService login = ApplicationContainer.getInstance().provideLoginService();
		if (!login.isLoginCorrect(MANDANT, "root", ROOT_PASSWORD)) {
			final OracleAuthorizationFacadeImplementation facade = new OracleAuthorizationFacadeImplementation(
					ApplicationContainer.getInstance().getAppName(), (OracleDatabaseManager) ApplicationContainer.getInstance().getDatabaseManager());
			facade.createMandant(MANDANT, ROOT_PASSWORD);
			facade.createRole("clerk");
			login = ApplicationContainer.getInstance().provideLoginService();
		}
		login.rootLogin(MANDANT, ROOT_PASSWORD);
		if (login.getUsers().isEmpty()) {
			final User bob = login.createUser("bob", "pw", "pw");
			login.addRole(bob, login.getRoles().iterator().next());
		}
		for (final User user : login.getUsers()) {
			System.out.println("User " + user.getName() + " with role " + login.getRolesFrom(user).iterator().next().getName());
		}
		System.out.println("bob with password pw: " + (login.isLoginCorrect(MANDANT, "bob", "pw") ? "accepted" : "refused"));
		System.out.println("bob with password wrong: " + (login.isLoginCorrect(MANDANT, "bob", "wrong") ? "accepted" : "refused"));
	}
}
