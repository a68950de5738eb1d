import com.brarebex.cryptUtil.CryptUtils;

/** Shows a caller's use: java -cp target/classes example/Example.java firstKey secondKey text */
public class Example {

	public static void main(String[] args) throws Exception {
		String secret = CryptUtils.encrypt(args[0], args[1], args[2]);
		System.out.println("secret: " + secret);
		System.out.println("plain:  " + CryptUtils.decrypt(args[0], args[1], secret));
	}
}
